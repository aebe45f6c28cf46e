/*
 * Ranks the loaded chunks of one dimension by the sum of countEntities and the size of the
 * collection func_177434_r returns, then reports the top ten, highest first. execute resolves the
 * world through the proxy and copies its loaded chunks so they can be sorted. countEntities adds
 * up the sizes of a chunk's entity lists.
 */
package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

/**
 * Shows the ten loaded chunks of one world that hold the most entities and tile entities.
 */
public final class ChunkCommand extends Command
{
	@Override
	public final String getName()
	{
		return "chunks";
	}
	
	@Override
	public final String getUsage()
	{
		return "<dim>";
	}
	
	@Override
	protected final Collection<String> getTabCompletions()
	{
		// One sample argument line: dimension 0.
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
		World world = SamplingMod.proxy.getWorld(parseInt(args.get(0)));
		// A missing world and a world whose proxy returns no chunk collection both end in the same
		// error.
		Collection<Chunk> loaded = world == null ? null : SamplingMod.proxy.getLoadedChunks(world);
		if(loaded == null)
			throw new CommandException("No world with dimension %s is loaded.", args.get(0));
		
		// Copied because sort reorders in place, and the proxy's collection need not be a List.
		List<Chunk> chunks = new ArrayList<Chunk>(loaded);
		// reversed turns the ascending key into a descending one, so index 0 holds the largest
		// sum; List.sort is stable, so ties keep their copied order.
		chunks.sort(Comparator.comparingInt((Chunk chunk) -> countEntities(chunk) + chunk.func_177434_r().size()).reversed());
		
		// Math.min keeps subList in range when fewer than ten chunks are loaded, so four chunks
		// print four lines; both counts are computed again here rather than kept from the sort.
		for(Chunk chunk : chunks.subList(0, Math.min(10, chunks.size())))
			sender.sendMessage("Chunk %d/%d: %d entities, %d tile entities.", chunk.field_76635_g, chunk.field_76647_h, countEntities(chunk), chunk.func_177434_r().size());
	}
	
	private static int countEntities(Chunk chunk)
	{
		int count = 0;
		// Each element is one entity list of the chunk, and their sizes are summed.
		for(ClassInheritanceMultiMap<Entity> entities : chunk.func_177429_s())
			count += entities.size();
		
		return count;
	}
}
