// Stand-in for Minecraft 1.10.2's WorldClient: the client's copy of the overworld, generated alike.
package net.minecraft.client.multiplayer;

import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

public class WorldClient extends World
{
	private final ChunkProviderClient chunkProvider;

	public WorldClient()
	{
		super(new WorldProvider(DimensionType.OVERWORLD), true);
		this.chunkProvider = new ChunkProviderClient(this);
		MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(this));
		int radius = DimensionType.OVERWORLD.getSpawnRadius();
		// Chunks are loaded here by the constructor itself, unlike the real client world, which
		// loads them as the server sends them.
		for(int x = -radius; x <= radius; x++)
		{
			for(int z = -radius; z <= radius; z++)
				chunkProvider.loadChunk(x, z);
		}
	}

	@Override
	public ChunkProviderClient func_72863_F()
	{
		return chunkProvider;
	}

	@Override
	protected Iterable<Chunk> loadedChunks()
	{
		return chunkProvider.getLoadedChunks();
	}
}
