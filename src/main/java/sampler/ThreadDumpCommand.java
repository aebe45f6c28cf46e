/*
 * Handles the threaddump command: writes a thread dump to a file named from an optional argument
 * and, with --download, sends that file to the sender. The download option is checked first, then
 * FileUtil picks the target file and SaveDialog writes it, with each step reporting its outcome as
 * a message.
 */
package sampler;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class ThreadDumpCommand extends Command
{
    @Override
    public final String getName()
    {
        return "threaddump";
    }

    @Override
    public final String getUsage()
    {
        return "[<filename>] [--download]";
    }

    @Override
    public final boolean checkArgs(List args, Map options)
    {
        // Accepts zero or one positional argument and only the download option.
        return this.checkArgs(args, options, 0, 1, new String[]{"download"});
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) throws CommandException
    {
        boolean download;
        // An unavailable download fails before any file is written.
        if((download = options.containsKey("download")) && !DownloadHandler.canDownload(sender))
        {
            throw new CommandException("download is unavailable");
        }
        else
        {
            File file;
            // With no argument, null is passed together with threaddump and txt.
            if((file = FileUtil.getDumpFile(args.isEmpty()?null:(String)args.get(0), "threaddump", "txt")) == null)
            {
                sender.sendMessage("The file %s can\'t be written.", new Object[] {args.isEmpty()?"unknown":(String)args.get(0)});
            }
            else
            {
                File dumpFile;
                if((dumpFile = SaveDialog.writeDump("Thread dump", "", file)) == null)
                {
                    sender.sendMessage("Thread dump creation failed.", new Object[0]);
                }
                else
                {
                    sender.sendMessage("Thread dump successfully created at %s.", new Object[] {dumpFile});
                }

                // The download sends the written dump, and only when it was created.
                if(download && dumpFile != null)
                {
                    (new DownloadHandler(sender, dumpFile)).start();
                }

            }
        }
    }
}
