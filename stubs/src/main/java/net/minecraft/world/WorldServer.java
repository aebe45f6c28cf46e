// Stand-in for Minecraft 1.10.2's WorldServer: a world owned by a server.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;

public class WorldServer extends World
{
	private final MinecraftServer server;
	private final ChunkProviderServer chunkProvider;

	public WorldServer(MinecraftServer server, DimensionType type)
	{
		super(new WorldProvider(type), false);
		this.server = server;
		this.chunkProvider = new ChunkProviderServer(this);
	}

	@Override
	public ChunkProviderServer func_72863_F()
	{
		return chunkProvider;
	}

	@Override
	public MinecraftServer func_73046_m()
	{
		return server;
	}

	@Override
	protected Iterable<Chunk> loadedChunks()
	{
		return chunkProvider.func_189548_a();
	}
}
