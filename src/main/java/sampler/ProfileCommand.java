/*
 * Answers the status subcommand with one line read from the shared sampler and two global flags:
 * running or stopped, samples in the window, interval in microseconds, line numbers and trigger.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Shows the sampler's state.
 */
public final class ProfileCommand extends Command
{
	@Override
	public final String getName()
	{
		return "status";
	}
	
	@Override
	protected final Collection<String> getTabCompletions()
	{
		return Arrays.asList("");
	}
	
	@Override
	public final boolean checkArgs(List<String> args, Map<String, String> options)
	{
		return this.checkArgs(args, options, 0, 0);
	}
	
	@Override
	public final void execute(CommandSender sender, List<String> args, Map<String, String> options)
	{
		// Each value is read on its own, so while the sampler thread works the count may be from a
		// moment later than the running flag.
		SamplerState sampler = SamplingMod.samplingThread;
		sender.sendMessage("The sampler is %s with %d samples, interval %d \u00b5s, line numbers %s, trigger %s.", sampler.isRunning() ? "running" : "stopped", sampler.sampleCount.get(), sampler.interval, LineNumberConfig.includeLineNumbers ? "included" : "excluded", TriggerCommand.isTriggerActive() ? "active" : "inactive");
	}
}
