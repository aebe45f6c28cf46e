// Stand-in for Minecraft 1.10.2's CompiledChunk: the tile entities of a render chunk.
package net.minecraft.client.renderer.chunk;

import java.util.List;

import net.minecraft.tileentity.TileEntity;

public class CompiledChunk
{
	private final List<TileEntity> tileEntities;

	public CompiledChunk(List<TileEntity> tileEntities)
	{
		this.tileEntities = tileEntities;
	}

	public List<TileEntity> func_178485_b()
	{
		return tileEntities;
	}
}
