/*
 * Stops sampling. An active trigger is deactivated first and the sampler is stopped afterwards, so
 * one call can send both a trigger message and a sampler message.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class StopCommand extends Command {
    @Override
    public final String getName() {
        return "stop";
    }

    @Override
    protected final Collection<String> getTabCompletions() {
        // Offering only an empty completion matches checkArgs, which allows no arguments.
        return Arrays.asList("");
    }

    @Override
    public final boolean checkArgs(final List<String> args, final Map<String, String> switches) {
        return checkArgs(args, switches, 0, 0);
    }

    @Override
    public final void execute(final CommandSender sender, final List<String> args, final Map<String, String> switches) {
        if (TriggerCommand.isTriggerActive()) {
            TriggerCommand.stopTrigger();
            sender.sendMessage("The trigger has been deactivated.", new Object[0]);
        }
        // A false result is reported as "not running", even right after a trigger was deactivated.
        if (SamplingMod.samplingThread.stop()) {
            sender.sendMessage("The sampler has been stopped.", new Object[0]);
        } else {
            sender.sendMessage("The sampler is not running.", new Object[0]);
        }
    }
}
