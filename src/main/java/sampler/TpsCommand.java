/*
 * Reports the server tick rate and tick timings to any sender, since it is not op-only and needs
 * permission level 0. It reads the total and active period buffers of the mod's tick handler,
 * classifies the average period and sends three lines.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class TpsCommand extends Command {
	@Override
	public final String getName() {
		return "tps";
	}

	@Override
	protected final Collection getTabCompletions() {
		return Arrays.asList(new String[] { "" });
	}

	@Override
	public final boolean isOpOnly() {
		return false;
	}

	@Override
	public final int getPermissionLevel() {
		return 0;
	}

	@Override
	public final boolean checkArgs(List args, Map options) {
		return this.checkArgs(args, options, 0, 0, new String[0]);
	}

	@Override
	public final void execute(CommandSender sender, List args, Map options) {
		SampleBuffer buffer = SamplingMod.getInstance().tickHandler;
		double average = SampleBuffer.average(buffer.totalTimes);
		double max = SampleBuffer.max(buffer.totalTimes);
		// Thresholds are on the average period in ms, checked from low to high lag: an average of
		// 60 ms gives slight lag, 90 ms moderate lag and 40 ms recovering from lag.
		String state = average < 45.0D ? "recovering from lag"
				: (average > 100.0D ? "severe lag"
						: (average > 80.0D ? "moderate lag" : (average > 55.0D ? "slight lag" : "normal")));
		if (max > 400.0D) {
			state = state + ", lag spikes";
		}

		// 1000 / average is ticks per second and 5000 / average is the percent of 20 ticks per
		// second, so an average of 50 ms shows 20.0 and 100%.
		sender.sendMessage("average tps: %.1f (%.0f%%, %s)",
				new Object[] { Double.valueOf(1000.0D / average), Double.valueOf(5000.0D / average), state });
		sender.sendMessage("total period: %.1f ms (avg %.1f ms, min %.1f ms, max %.1f ms)",
				new Object[] { Double.valueOf(buffer.getLatest(buffer.totalTimes)), Double.valueOf(average),
						Double.valueOf(buffer.min()), Double.valueOf(buffer.max()) });
		sender.sendMessage("active period: %.1f ms (avg %.1f ms, min %.1f ms, max %.1f ms)",
				new Object[] { Double.valueOf(buffer.getLatest(buffer.activeTimes)), Double.valueOf(buffer.averageActive()),
						Double.valueOf(buffer.minActive()), Double.valueOf(buffer.maxActive()) });
	}

}
