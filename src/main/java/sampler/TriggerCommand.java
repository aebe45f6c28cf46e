/*
 * Starts and stops the single capture trigger allowed at a time, kept in a static volatile field.
 * ticktime and frametime wrap a LagSpikeTrigger in a tick or frame timer that exports whenever a
 * period reaches the given milliseconds. login wraps an EventTrigger in a LoginTrigger with an
 * optional extra tick count. stopTrigger stops and clears the field; the listeners also call it
 * after a failed export, which lets a new trigger be started.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TriggerCommand extends Command
{
    @Override
    public final String getName()
    {
        return "trigger";
    }

    @Override
    public final String getUsage()
    {
        return "(((ticktime|frametime) <ms>)|login [--extraTicks=<n>]) [--output=<dir>]";
    }

    @Override
    public final boolean checkArgs(List args, Map options)
    {
        // One or two positional arguments are allowed, with the options output and extraticks.
        if(!this.checkArgs(args, options, 1, 2, new String[]{"output", "extraticks"}))
        {
            return false;
        }
        else if(args.isEmpty())
        {
            return false;
        }
        else
        {
            // login is accepted with one or two arguments, because the size check applies only to
            // ticktime and frametime.
            String type;
            // ticktime and frametime need the duration as their second argument.
            return ((type = ((String)args.get(0)).toLowerCase(Locale.ENGLISH)).equals("ticktime") || type.equals("frametime")) && args.size() == 2 || type.equals("login");
        }
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) throws CommandException
    {
        String type = ((String)args.get(0)).toLowerCase(Locale.ENGLISH);
        // The output directory is parsed before the state checks, so an invalid directory throws
        // even when a trigger is already active; without the option it stays null.
        File outputDir = options.containsKey("output")?parseOutputDir((String)options.get("output")):null;
        if(activeTrigger != null)
        {
            sender.sendMessage("A trigger is already active, use the stop command first.", new Object[0]);
        }
        else if(SamplingMod.samplingThread.isRunning())
        {
            sender.sendMessage("The sampler is already active.", new Object[0]);
        }
        else
        {
            int value;
            if(type.equals("ticktime") || type.equals("frametime"))
            {
                if((value = parseInt((String)args.get(1))) <= 0)
                {
                    sender.sendMessage("The specified duration %d has to be greater than 0.", new Object[] {Integer.valueOf(value)});
                    return;
                }

                if(type.equals("ticktime"))
                {
                    // A server-side sender times server ticks, a client-side one client ticks.
                    activeTrigger = new TickTimeTrigger(!sender.isClientSide(), new LagSpikeTrigger(value, outputDir));
                }
                else
                {
                    activeTrigger = new FrameTimeTrigger(new LagSpikeTrigger(value, outputDir));
                }

                activeTrigger.start();
                sender.sendMessage("The %s trigger has been activated with %d ms spike length.", new Object[] {type, Integer.valueOf(value)});
            }
            else if(type.equals("login"))
            {
                // extraticks defaults to 0 and is passed on without a range check.
                value = options.containsKey("extraticks")?parseInt((String)options.get("extraticks")):0;
                (activeTrigger = new LoginTrigger(value, new EventTrigger("login", outputDir))).start();
                sender.sendMessage("The %s trigger has been activated.", new Object[] {type});
            }

        }
    }

    private static File parseOutputDir(String path) throws CommandException
    {
        File dir;
        try
        {
            dir = DataIO.resolveDir(path);
        }
        catch(IOException e)
        {
            throw new CommandException("Invalid output dir: " + path + " (" + e.getMessage() + ")");
        }

        if(!dir.isDirectory())
        {
            throw new CommandException("Invalid output dir: " + path + " (not a directory)");
        }
        else
        {
            return dir;
        }
    }

    public static boolean isTriggerActive()
    {
        return activeTrigger != null;
    }

    public static void stopTrigger()
    {
        Trigger trigger;
        // Reading the field once into a local means stop and clear act on the same trigger.
        if((trigger = activeTrigger) != null)
        {
            trigger.stop();
            activeTrigger = null;
        }

    }

    private static volatile Trigger activeTrigger;
}
