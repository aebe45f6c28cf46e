// Stand-in for Minecraft 1.10.2's ChunkProviderClient: the client world's chunks.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;

import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderClient implements IChunkProvider
{
	private final WorldClient world;
	private final Long2ObjectMap<Chunk> field_73236_b = new Long2ObjectOpenHashMap<Chunk>();

	public ChunkProviderClient(WorldClient world)
	{
		this.world = world;
	}

	@Override
	public Chunk getLoadedChunk(int x, int z)
	{
		return field_73236_b.get(Chunk.key(x, z));
	}

	/** The loaded chunk, else an empty one that is not kept. */
	@Override
	public Chunk func_73154_d(int x, int z)
	{
		Chunk chunk = getLoadedChunk(x, z);
		// A missing chunk gives a new Chunk on each call here, unlike the real class, which
		// returns one shared empty chunk.
		return chunk != null ? chunk : new Chunk(world, x, z);
	}

	public Chunk loadChunk(int x, int z)
	{
		Chunk chunk = new Chunk(world, x, z);
		chunk.populate();
		field_73236_b.put(Chunk.key(x, z), chunk);
		world.addChunkContents(chunk);
		return chunk;
	}

	public Collection<Chunk> getLoadedChunks()
	{
		return field_73236_b.values();
	}
}
