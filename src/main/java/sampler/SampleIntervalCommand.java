/*
 * Shows or sets the sampler interval in microseconds. With no argument it reports the current
 * value; with one argument it validates the number and writes interval and halfInterval only while
 * the sampler is not busy.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class SampleIntervalCommand extends Command {
    @Override
    public final String getName() {
        return "sampleinterval";
    }

    @Override
    public final String getUsage() {
        return "[<\u00b5s>]";
    }

    @Override
    protected final Collection<String> getTabCompletions() {
        return Arrays.asList("", "2000", "10000");
    }

    @Override
    public final boolean checkArgs(final List<String> args, final Map<String, String> switches) {
        return checkArgs(args, switches, 0, 1);
    }

    @Override
    public final void execute(final CommandSender sender, final List<String> args, final Map<String, String> switches) throws CommandException {
        if (args.isEmpty()) {
            sender.sendMessage("The sampling interval is %s \u00b5s.", new Object[]{SamplingMod.samplingThread.interval});
            return;
        }
        int i = parseInt(args.get(0));
        // Values of 100 and below, negatives included, are rejected, so 101 is the smallest
        // interval accepted.
        if (i <= 100)
            throw new CommandException("The specified sampling period %d is too low", new Object[]{i});
        boolean changed = false;
        SamplerState samplingThread = SamplingMod.samplingThread;
        // Both fields are written only when busy reads 0; otherwise nothing changes and the busy
        // message is sent. halfInterval uses integer division, e.g. 10001 gives 5000.
        if (samplingThread.busy.get() == 0) {
            samplingThread.interval = i;
            samplingThread.halfInterval = i / 2;
            changed = true;
        }
        if (changed)
            sender.sendMessage("The sampling interval has been set to %s \u00b5s.", new Object[]{i});
        else
            sender.sendMessage("The sampler is busy.", new Object[0]);
    }
}
