/*
 * Prints one line per world the proxy reports: its dimension id, its name, its loaded chunk count
 * and the sizes of two world lists, which the message labels entities and tile entities.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

/**
 * Lists the loaded worlds with their loaded chunks, entities and tile entities.
 */
public final class ListCommand extends Command
{
	@Override
	public final String getName()
	{
		return "list";
	}
	
	@Override
	protected final Collection<String> getTabCompletions()
	{
		// A single empty argument line, since the command takes no arguments.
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
		for(World world : SamplingMod.proxy.getWorlds())
		{
			Collection<Chunk> chunks = SamplingMod.proxy.getLoadedChunks(world);
			// A world whose proxy returns no chunk collection shows -1 chunks rather than failing.
			sender.sendMessage("Dim %d (%s): %d chunks, %d entities, %d tile entities.", world.field_73011_w.getDimension(), world.field_73011_w.func_186058_p().func_186065_b(), chunks == null ? -1 : chunks.size(), world.field_72996_f.size(), world.field_175730_i.size());
		}
	}
}
