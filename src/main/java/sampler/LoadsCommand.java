/*
 * Turns chunk and world load logging on or off by registering or unregistering a single
 * LoadEventListener on the Forge event bus. The listener field holds the registered instance, or
 * null when logging is off.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;

public final class LoadsCommand extends Command {

	private LoadEventListener listener;

	@Override
	public final String getName() {
	return "loads";
	}

	@Override
	public final String getUsage() {
	return "show|hide";
	}

	@Override
	protected final Collection getTabCompletions() {
	return Arrays.asList("show", "hide");
	}

	@Override
	public final boolean isOpOnly() {
	return false;
	}

	@Override
	public final boolean checkArgs(List args, Map flags) {
	if (!checkArgs(args, flags, 1, 1)) {
	return false;
	}
	// Locale.ENGLISH keeps lowercasing independent of the default locale; under a Turkish locale,
	// HIDE would become a dotless form that fails this comparison.
	String mode = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
	if (mode.equals("show") || mode.equals("hide")) {
	return true;
	}
	return false;
	}

	@Override
	public final void execute(CommandSender sender, List args, Map flags) {
	String mode = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
	// Showing while already shown, or hiding while hidden, does nothing and sends no message, so
	// at most one listener is ever registered.
	if (mode.equals("show") && this.listener == null) {
	this.listener = new LoadEventListener();
	MinecraftForge.EVENT_BUS.register(this.listener);
	sender.sendMessage("Showing World+Chunk loads.");
	} else if (mode.equals("hide") && this.listener != null) {
	MinecraftForge.EVENT_BUS.unregister(this.listener);
	sender.sendMessage("Hiding World+Chunk loads.");
	this.listener = null;
	}
	}

}
