/*
 * Runs a heap dump as one task and reports each stage to the command sender. The dump is written
 * by a reflective call through IntParser's diagnostic bean and then checked to be a readable file.
 * It is optionally gzip-compressed into outputFile, with the raw dump removed, and optionally
 * handed to a DownloadHandler for whichever file remains.
 */
package sampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

final class HeapDumpTask implements Runnable {

	private final CommandSender sender;
	private final File dumpFile;
	private final File outputFile;
	private final boolean compress;
	private final boolean download;

	HeapDumpTask(CommandSender sender, File dumpFile, File outputFile, boolean compress, boolean download) {
	this.sender = sender;
	this.dumpFile = dumpFile;
	this.outputFile = outputFile;
	this.compress = compress;
	this.download = download;
	}

	@Override
	public final void run() {
	this.sender.sendMessage("Creating heap dump...");
	// Any exception from bean setup or the dump call stops the task here, with only a message to
	// the sender.
	try {
	IntParser.initDiagnosticBean();
	IntParser.dumpMethod.invoke(IntParser.diagnosticBean, this.dumpFile.getAbsolutePath(), true);
	} catch (Exception e) {
	this.sender.sendMessage("Heapdump failed: %s.", e.getMessage() + ".");
	return;
	}
	// The reflective call can return without leaving a usable file, so the result is checked
	// before compression or download.
	if (!this.dumpFile.exists() || this.dumpFile.isDirectory() || !this.dumpFile.canRead()) {
	this.sender.sendMessage("Heapdump failed: No output file created.");
	return;
	}

	if (this.compress) {
	this.sender.sendMessage("Compressing heap dump (%s)...", FileUtil.formatSize(this.dumpFile.length()));
	FileInputStream fin = null;
	FileOutputStream fout = null;
	try {
	long lastTime = System.nanoTime();
	long totalBytesRead = 0;
	byte[] buffer = new byte[65536];
	fin = new FileInputStream(this.dumpFile);
	fout = new FileOutputStream(this.outputFile);
	GZIPOutputStream out = new GZIPOutputStream(fout, 65536);
	int bytesRead;
	while ((bytesRead = fin.read(buffer)) > 0) {
	out.write(buffer, 0, bytesRead);
	totalBytesRead += bytesRead;
	long nanoTime = System.nanoTime();
	// report progress at most every 5 seconds
	if (nanoTime - lastTime >= 5000000000L) {
	lastTime = nanoTime;
	// Gives the percentage of the raw file consumed so far; for example, 1,500,000,000 of
	// 3,000,000,000 bytes prints 50.0%.
	double progress = 100.0 * totalBytesRead / this.dumpFile.length();
	this.sender.sendMessage("Progress: %.1f%%", progress);
	}
	}
	// Closing the gzip stream writes its trailer and also closes fout beneath it, so the second
	// close of fout in the finally block does nothing more.
	out.close();
	} catch (IOException e) {
	this.sender.sendMessage("Compress failed: %s.", e.getMessage());
	return;
	} finally {
	if (fin != null) {
	try {
	fin.close();
	} catch (IOException e) {}
	}
	if (fout != null) {
	try {
	fout.close();
	} catch (IOException e) {}
	}
	// This runs whether compression succeeded or threw, so the raw dump is removed in both cases
	// and only outputFile can remain.
	this.dumpFile.delete();
	}
	this.sender.sendMessage("Heapdump successfully created at %s (%s).", this.outputFile, FileUtil.formatSize(this.outputFile.length()));
	} else {
	this.sender.sendMessage("Heapdump successfully created at %s (%s).", this.dumpFile, FileUtil.formatSize(this.dumpFile.length()));
	}

	// Downloads the compressed file when compress is set, otherwise the raw dump.
	if (this.download) {
	(new DownloadHandler(this.sender, this.compress ? this.outputFile : this.dumpFile)).start();
	}
	}

}
