/*
 * Shows, and with one argument sets, the global LineNumberConfig.includeLineNumbers flag.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class LineNumbersCommand extends Command {

	@Override
	public final String getName() {
	return "includelinenumbers";
	}

	@Override
	public final String getUsage() {
	return "[yes/no]";
	}

	@Override
	protected final Collection getTabCompletions() {
	return Arrays.asList("", "yes", "no");
	}

	@Override
	public final boolean checkArgs(List args, Map flags) {
	return checkArgs(args, flags, 0, 1);
	}

	@Override
	public final void execute(CommandSender sender, List args, Map flags) {
	// Any argument first resets the sampling thread, even when the flag keeps its value. Only yes,
	// in any letter case, enables the flag; no or any other word disables it.
	if (args.size() == 1) {
	SamplingMod.samplingThread.reset();
	LineNumberConfig.includeLineNumbers = ((String) args.get(0)).equalsIgnoreCase("yes");
	}
	if (LineNumberConfig.includeLineNumbers) {
	sender.sendMessage("Line numbers are included.");
	} else {
	sender.sendMessage("Line numbers are excluded.");
	}
	}

}
