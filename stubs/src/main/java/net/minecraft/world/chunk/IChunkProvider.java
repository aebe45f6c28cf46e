// Stand-in for Minecraft 1.10.2's IChunkProvider.
package net.minecraft.world.chunk;

public interface IChunkProvider
{
	/** The chunk if it is loaded, else null. */
	Chunk getLoadedChunk(int x, int z);

	Chunk func_73154_d(int x, int z);
}
