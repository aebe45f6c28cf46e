// Stand-in for Minecraft 1.10.2's RenderGlobal: the chunk update lists each loaded chunk's tile entities.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.chunk.CompiledChunk;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.chunk.Chunk;

public class RenderGlobal
{
	private final Minecraft minecraft;
	private List<RenderGlobal.ContainerLocalRenderInformation> field_72755_R = new ArrayList<RenderGlobal.ContainerLocalRenderInformation>();
	private final Set<TileEntity> field_181024_n = new HashSet<TileEntity>();

	public RenderGlobal(Minecraft minecraft)
	{
		this.minecraft = minecraft;
		GLAllocation.func_74526_a(3);
		GLAllocation.func_74526_a(1);
	}

	/** Updates the chunks: one render info per loaded chunk of the client world. */
	public void func_174967_a(long finishTimeNano)
	{
		// The finish time is ignored here and the info list is rebuilt from every loaded chunk,
		// whereas the real method compiles pending chunk updates until that time.
		List<RenderGlobal.ContainerLocalRenderInformation> infos = new ArrayList<RenderGlobal.ContainerLocalRenderInformation>();
		WorldClient world = minecraft.field_71441_e;
		if(world != null)
		{
			for(Chunk chunk : world.func_72863_F().getLoadedChunks())
				infos.add(new ContainerLocalRenderInformation(new RenderChunk(new CompiledChunk(new ArrayList<TileEntity>(chunk.func_177434_r().values())))));
		}
		field_72755_R = infos;
	}

	public static class ContainerLocalRenderInformation
	{
		private final RenderChunk field_178036_a;

		ContainerLocalRenderInformation(RenderChunk renderChunk)
		{
			this.field_178036_a = renderChunk;
		}
	}
}
