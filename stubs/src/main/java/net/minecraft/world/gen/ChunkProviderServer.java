// Stand-in for Minecraft 1.10.2's ChunkProviderServer: generates chunks and keeps them loaded.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;

import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider
{
	private final WorldServer world;
	private final Long2ObjectMap<Chunk> loaded = new Long2ObjectOpenHashMap<Chunk>();

	public ChunkProviderServer(WorldServer world)
	{
		this.world = world;
	}

	public Collection<Chunk> func_189548_a()
	{
		return loaded.values();
	}

	@Override
	public Chunk getLoadedChunk(int x, int z)
	{
		return loaded.get(Chunk.key(x, z));
	}

	/** Provide: the loaded chunk, else loads it. */
	@Override
	public Chunk func_73154_d(int x, int z)
	{
		Chunk chunk = getLoadedChunk(x, z);
		return chunk != null ? chunk : func_73158_c(x, z);
	}

	/** Load: generates the chunk and adds it and its contents to the world. */
	public Chunk func_73158_c(int x, int z)
	{
		Chunk chunk = getLoadedChunk(x, z);
		if(chunk == null)
		{
			chunk = new Chunk(world, x, z);
			chunk.populate();
			loaded.put(Chunk.key(x, z), chunk);
			world.addChunkContents(chunk);
		}
		return chunk;
	}
}
