/*
 * Lists how many entities, and then how many tile entities, of each runtime class the world of the
 * given dimension holds. Each list is tallied in a map keyed by class name and sent one line per
 * class, largest count first.
 */
package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.World;

/**
 * Counts the entities and tile entities of one loaded world per class, most frequent first.
 */
public final class WorldCommand extends Command
{
	@Override
	public final String getName()
	{
		return "counts";
	}
	
	@Override
	public final String getUsage()
	{
		return "<dim>";
	}
	
	@Override
	protected final Collection<String> getTabCompletions()
	{
		return Arrays.asList("0");
	}
	
	@Override
	public final boolean checkArgs(List<String> args, Map<String, String> options)
	{
		return this.checkArgs(args, options, 1, 1);
	}
	
	@Override
	public final void execute(CommandSender sender, List<String> args, Map<String, String> options) throws CommandException
	{
		// A non-numeric argument fails in parseInt and an unloaded dimension fails here, both as a
		// CommandException shown to the sender.
		World world = SamplingMod.proxy.getWorld(parseInt(args.get(0)));
		if(world == null)
			throw new CommandException("No world with dimension %s is loaded.", args.get(0));
		
		sender.sendMessage("Entities in dim %s:", args.get(0));
		sendCounts(sender, world.field_72996_f);
		sender.sendMessage("Tile entities in dim %s:", args.get(0));
		sendCounts(sender, world.field_175730_i);
	}
	
	private static void sendCounts(CommandSender sender, Collection<?> objects)
	{
		Map<String, Integer> counts = new HashMap<String, Integer>();
		// merge adds 1 to an existing count or starts it at 1, so three zombies and one pig give
		// EntityZombie=3 and EntityPig=1.
		for(Object object : objects)
			counts.merge(object.getClass().getName(), 1, Integer::sum);
		
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		// Descending by count; the subtraction cannot overflow because both counts are positive
		// and at most the collection size. Equal counts keep the map's iteration order, which is
		// unspecified.
		entries.sort((a, b) -> b.getValue() - a.getValue());
		
		for(Map.Entry<String, Integer> entry : entries)
			sender.sendMessage("%6d %s", entry.getValue(), entry.getKey());
	}
}
