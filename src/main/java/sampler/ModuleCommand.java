/*
 * Sends one line per mod in the loader's mod list, in list order: its id, its version and the
 * state the loader holds for it.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/**
 * Lists the loaded mods with their versions and loader states.
 */
public final class ModuleCommand extends Command
{
	@Override
	public final String getName()
	{
		return "mods";
	}
	
	@Override
	protected final Collection<String> getTabCompletions()
	{
		// One empty argument line; the command takes no arguments or options.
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
		// The state is looked up again for each mod; no header line is sent, so an empty mod list
		// prints nothing.
		for(ModContainer mod : Loader.instance().getModList())
			sender.sendMessage("%s %s (%s)", mod.getModId(), mod.getVersion(), Loader.instance().getModState(mod));
	}
}
