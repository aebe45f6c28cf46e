/*
 * Reports the sampler's own version, the game version it targets and the running Forge version, to
 * any sender.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeVersion;

public final class VersionCommand extends Command
{
	@Override
	public final String getName()
	{
		return "version";
	}
	
	@Override
	protected final Collection<String> getTabCompletions()
	{
		return Arrays.asList("");
	}
	
	@Override
	public final boolean isOpOnly()
	{
		// False keeps it open to senders below operator level; the rules test expects permission
		// level 0 for it while heap needs 4.
		return false;
	}
	
	@Override
	public final boolean checkArgs(List<String> args, Map<String, String> options)
	{
		return this.checkArgs(args, options, 0, 0);
	}
	
	@Override
	public final void execute(CommandSender sender, List<String> args, Map<String, String> options)
	{
		sender.sendMessage("Sampler %s for MC %s, Forge %s.", "1.69.3", "1.10.2", ForgeVersion.getVersion());
	}
}
