package sampler;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Writes a heap dump of the live objects on a background thread, gzipped with --compress.
 */
public final class HeapCommand extends Command
{
	@Override
	public final String getName()
	{
		return "heapdump";
	}
	
	@Override
	public final String getUsage()
	{
		return "[<filename>] [--compress] [--download]";
	}
	
	@Override
	public final boolean checkArgs(List<String> args, Map<String, String> options)
	{
		return this.checkArgs(args, options, 0, 1, "compress", "download");
	}
	
	@Override
	public final void execute(CommandSender sender, List<String> args, Map<String, String> options) throws CommandException
	{
		boolean compress = options.containsKey("compress");
		boolean download = options.containsKey("download");
		// Checked before any file is made, so a refused download leaves no dump behind.
		if(download && !DownloadHandler.canDownload(sender))
			throw new CommandException("The download feature is unavailable.");
		
		// A null name leaves the choice to FileUtil; the extension follows --compress.
		File file = FileUtil.getDumpFile(args.isEmpty() ? null : args.get(0), "heapdump", compress ? "hprof.gz" : "hprof");
		if(file == null)
		{
			// Without a name argument the message says unknown.
			sender.sendMessage("The file %s can't be written.", args.isEmpty() ? "unknown" : args.get(0));
			return;
		}
		
		// The JVM dumps only to a new file whose name ends in .hprof, so the raw dump of a
		// compressed one gets a name of its own.
		File dumpFile = compress ? new File(file.getPath() + ".hprof") : file;
		// Deletes any old file of that name first, since the dump needs a new file.
		dumpFile.delete();
		FileUtil.startDaemonThread(new HeapDumpTask(sender, dumpFile, file, compress, download), "sampler heap dump thread");
	}
}
