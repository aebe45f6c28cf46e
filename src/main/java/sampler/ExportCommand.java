/*
 * Implements the export command. It first checks the optional download flag, then resolves a
 * target file from an optional name argument. It then writes the sampling thread's data to that
 * file, reports the sample count and may start a download of the file. Failures while resolving or
 * writing the file are reported to the sender rather than thrown.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public final class ExportCommand extends Command
{
	@Override public final String getName()
	{
		return "export";
	}
	@Override public final String getUsage()
	{
		return "[<filename>] [--download]";
	}
	@Override public final boolean checkArgs(final List arguments,final Map flags)
	{
		// Allows zero or one positional argument, the optional filename, and passes download and
		// output as the flag names for the inherited check.
		return checkArgs(arguments,flags,0,1,"download","output");
	}

	@SneakyThrows
	@Override public final void execute(final CommandSender commandSender,final List arguments,final Map flags)
	{
		final boolean download=flags.containsKey("download");
		// Checked before any file is resolved or written, so an unavailable download stops the
		// command without producing a snapshot.
		if(download && !DownloadHandler.canDownload(commandSender)) throw new CommandException("The download feature is unavailable.");

		// Resolve the output file
		final File outputFile=FileUtil.getDumpFile(arguments.isEmpty()?null:(String)arguments.get(0),"snapshot","nps");
		if(outputFile==null)
		{
			// With no argument the message shows unknown, because no name was supplied.
			commandSender.sendMessage("The file %s can't be written.",arguments.isEmpty()?"unknown":(String)arguments.get(0));
			return;
		}

		// Export the sampled data
		try
		{
			final long numberOfSamples=SamplingMod.samplingThread.exportTo(outputFile);
			commandSender.sendMessage("%d samples have been exported to %s.",numberOfSamples,outputFile);
			// The download starts only after exportTo has returned normally and the count was
			// reported.
			if(download) new DownloadHandler(commandSender,outputFile).start();
		}
		catch(final IOException|ExportException e)
		{
			// Both failure kinds are logged with their stack trace and reported to the sender
			// instead of being propagated.
			SamplingMod.logger.warn("Export failed.",e);
			commandSender.sendMessage("The export failed: %s",e.getMessage());
		}
	}
}
