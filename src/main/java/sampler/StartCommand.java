/*
 * Starts the sampler unless a trigger is using it. By default earlier samples are cleared; the
 * --noClear switch keeps them.
 */
package sampler;

import java.util.List;
import java.util.Map;

public final class StartCommand extends Command {
    @Override
    public final String getName() {
        return "start";
    }

    @Override
    public final String getUsage() {
        return "[--noClear]";
    }

    @Override
    public final boolean checkArgs(final List<String> args, final Map<String, String> switches) {
        // Takes no positional arguments; the switch is looked up in lower case as "noclear".
        return checkArgs(args, switches, 0, 0, "noclear");
    }

    @Override
    public final void execute(final CommandSender sender, final List<String> args, final Map<String, String> switches) {
        if (TriggerCommand.isTriggerActive()) {
            sender.sendMessage("The sampler is in use by a trigger, use stop to disable it first.", new Object[0]);
            return;
        }
        final boolean keep = switches.containsKey("noclear");
        // start can return false for more than one reason; isRunning separates "already running"
        // from any other failure for the message.
        if (SamplingMod.samplingThread.start(!keep)) {
            sender.sendMessage("The sampler has been started.", new Object[0]);
        } else if (SamplingMod.samplingThread.isRunning()) {
            sender.sendMessage("The sampler is already running.", new Object[0]);
        } else {
            sender.sendMessage("The sampler can't be started.", new Object[0]);
        }
    }
}
