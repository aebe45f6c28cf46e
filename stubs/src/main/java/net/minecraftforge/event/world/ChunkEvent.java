// Stand-in for Forge's ChunkEvent with ChunkEvent.Load.
package net.minecraftforge.event.world;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public class ChunkEvent extends WorldEvent
{
	private final Chunk chunk;

	public ChunkEvent(World world, Chunk chunk)
	{
		super(world);
		this.chunk = chunk;
	}

	public Chunk getChunk()
	{
		return chunk;
	}

	public static class Load extends ChunkEvent
	{
		public Load(World world, Chunk chunk)
		{
			super(world, chunk);
		}
	}
}
