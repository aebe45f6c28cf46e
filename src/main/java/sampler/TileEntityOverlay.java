/*
 * Draws debug overlays for the tile entities the viewer can see, on each last-render-world event.
 * It gathers tile entities from the compiled chunks in RenderGlobal's render-info list and from
 * RenderGlobal's separate tile entity set. It keeps those that pass the frustum and distance
 * tests, then draws a blue marker at each block position and a red box around each render bounding
 * box. Private RenderGlobal state is read through Field handles resolved once when the class is
 * initialized.
 */
package sampler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.chunk.CompiledChunk;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class TileEntityOverlay
{
	static List collectVisibleTileEntities()
	{
		List tes=new ArrayList();
		Frustum frustum=new Frustum();
		final Entity viewpoint=Minecraft.func_71410_x().func_175606_aa();
		// Positions the frustum at the viewpoint's coordinates so that clipping matches the
		// camera.
		frustum.func_78547_a(viewpoint.field_70165_t,viewpoint.field_70163_u,viewpoint.field_70161_v);
		for(Object renderInfo:getRenderInfos()) for(TileEntity te:(List<TileEntity>)getCompiledChunk(renderInfo).func_178485_b())
		{
			final AxisAlignedBB tebb=(te.getRenderBoundingBox());
			// A null bounding box counts as inside the frustum. An entity is kept only if
			// func_145835_a, taken at the viewpoint's coordinates, is below its func_145833_n.
			if((tebb==null || frustum.func_78546_a(tebb)) && te.func_145835_a(viewpoint.field_70165_t,viewpoint.field_70163_u,viewpoint.field_70161_v)<te.func_145833_n()) tes.add(te);
		}
		// Entries in RenderGlobal's separate set get the same two tests as chunk tile entities.
		for(TileEntity te:(Set<TileEntity>)getTileEntities())
		{
			final AxisAlignedBB tebb=(te.getRenderBoundingBox());
			if((tebb==null || frustum.func_78546_a(tebb)) && te.func_145835_a(viewpoint.field_70165_t,viewpoint.field_70163_u,viewpoint.field_70161_v)<te.func_145833_n()) tes.add(te);
		}
		return tes;
	}

	@SubscribeEvent
	public final void onRenderWorldLast(final RenderWorldLastEvent event)
	{
		// When nothing is visible, this returns before IntParser.setupCamera, so neither it nor
		// flush is called.
		if(collectVisibleTileEntities().isEmpty()) return;
		final Entity viewpoint=Minecraft.func_71410_x().func_175606_aa();
		IntParser.setupCamera(viewpoint,event.getPartialTicks());
		for(final Object blockEntity:collectVisibleTileEntities())
		{
			final TileEntity te=(TileEntity)blockEntity;
			final AxisAlignedBB bb=te.getRenderBoundingBox();
			final BlockPos pos=te.func_174877_v();
			IntParser.setColor(0,0,255,100);
			// Every visible tile entity gets the marker, even one whose bounding box is null.
			IntParser.drawMarker(pos.func_177958_n(),pos.func_177956_o(),pos.func_177952_p(),0.01);
			if(bb!=null)
			{
				IntParser.setColor(255,0,0,100);
				// Sizes are the max corner minus the min corner on each axis; for example, x from
				// 1.0 to 3.0 gives a width of 2.0.
				IntParser.drawBox(bb.field_72340_a,bb.field_72338_b,bb.field_72339_c,
				bb.field_72336_d-bb.field_72340_a,bb.field_72337_e-bb.field_72338_b,bb.field_72334_f - bb.field_72339_c,0.02);
			}
		}
		// Called once, after every marker and box for this event has been passed to IntParser.
		IntParser.flush();
	}

	// Reflective access to private RenderGlobal state
	static List getRenderInfos()
	{
		// Reads the renderInfos list from the current client's field_71438_f. Each entry is a
		// render-info object whose chunk getCompiledChunk unwraps.
		return (List)IntParser.getValue(renderInfosField,Minecraft.func_71410_x().field_71438_f);
	}
	private static final Field renderInfosField=IntParser.findField(RenderGlobal.class,"renderInfos","field_72755_R");

	static CompiledChunk getCompiledChunk(final Object renderInfo)
	{
		// Goes from the render-info to its RenderChunk, then to field_178590_b, whose
		// func_178485_b list supplies that chunk's tile entities.
		return ((RenderChunk)IntParser.getValue(renderChunkField,renderInfo)).field_178590_b;
	}
	/**
	 * The render-info type is a nested class of RenderGlobal, so it is looked up by its binary
	 * name through IntParser.findClass.
	 */
	private static final Field renderChunkField=IntParser.findField(IntParser.findClass("net.minecraft.client.renderer.RenderGlobal$ContainerLocalRenderInformation"),
	"renderChunk","field_178036_a");

	static Set getTileEntities()
	{
		return (Set)IntParser.getValue(tileEntitiesField,Minecraft.func_71410_x().field_71438_f);
	}
	/**
	 * Like the other handles, this one is given both the readable name and the field_ name, and is
	 * resolved once at class initialization.
	 */
	private static final Field tileEntitiesField=IntParser.findField(RenderGlobal.class,"setTileEntities","field_181024_n");
}
