// Stand-in for Minecraft 1.10.2's World: a flat world of chunks with entities and tile entities.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkEvent;

public abstract class World
{
	public final boolean field_72995_K;
	public final WorldProvider field_73011_w;
	public final List<TileEntity> field_175730_i = new ArrayList<TileEntity>();
	public final List<Entity> field_72996_f = new ArrayList<Entity>();

	protected World(WorldProvider provider, boolean remote)
	{
		this.field_73011_w = provider;
		this.field_72995_K = remote;
	}

	public abstract IChunkProvider func_72863_F();

	public MinecraftServer func_73046_m()
	{
		return null;
	}

	public Chunk func_72964_e(int chunkX, int chunkZ)
	{
		return func_72863_F().func_73154_d(chunkX, chunkZ);
	}

	public Chunk func_175726_f(BlockPos pos)
	{
		return func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
	}

	public IBlockState func_180495_p(BlockPos pos)
	{
		return func_175726_f(pos).getBlockState(pos);
	}

	/** Sets a block; a chest or furnace gets a new tile entity there. */
	public boolean func_180501_a(BlockPos pos, IBlockState state, int flags)
	{
		if(pos.func_177956_o() < 0 || pos.func_177956_o() > 255)
			return false;
		Chunk chunk = func_175726_f(pos);
		TileEntity old = chunk.func_177434_r().remove(pos);
		if(old != null)
			field_175730_i.remove(old);
		chunk.setBlockState(pos, state);
		TileEntity created = state.func_177230_c().createTileEntity();
		if(created != null)
		{
			created.setPos(pos);
			chunk.func_177434_r().put(pos, created);
			field_175730_i.add(created);
		}
		return true;
	}

	public TileEntity func_175625_s(BlockPos pos)
	{
		return func_175726_f(pos).func_177434_r().get(pos);
	}

	/** Spawns an entity: posts EntityJoinWorldEvent, then adds it to its chunk and the loaded list. */
	public boolean func_72838_d(Entity entity)
	{
		// This stub ignores a cancelled event, while Forge then returns false and adds no entity
		// other than a player.
		MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this));
		func_175726_f(new BlockPos(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v)).addEntity(entity);
		field_72996_f.add(entity);
		return true;
	}

	/**
	 * This stub removes the entity at once, while the real method marks it dead and drops it from
	 * the lists on a later tick.
	 */
	public void removeEntity(Entity entity)
	{
		for(Chunk chunk : loadedChunks())
			chunk.removeEntity(entity);
		field_72996_f.remove(entity);
	}

	protected abstract Iterable<Chunk> loadedChunks();

	/** Steps along the segment and returns the first non-air block in a loaded chunk, or null. */
	public RayTraceResult func_147447_a(Vec3d from, Vec3d to, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock)
	{
		double dx = to.field_72450_a - from.field_72450_a;
		double dy = to.field_72448_b - from.field_72448_b;
		double dz = to.field_72449_c - from.field_72449_c;
		int steps = Math.max(1, (int)Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / 0.05));
		for(int i = 0; i <= steps; i++)
		{
			double f = (double)i / steps;
			Vec3d at = from.func_72441_c(dx * f, dy * f, dz * f);
			BlockPos pos = new BlockPos(at.field_72450_a, at.field_72448_b, at.field_72449_c);
			Chunk chunk = func_72863_F().getLoadedChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
			if(chunk != null && chunk.getBlockState(pos).func_177230_c() != Block.AIR)
				return new RayTraceResult(RayTraceResult.Type.BLOCK, at, pos);
		}
		return null;
	}

	/** Called by a chunk provider for a newly loaded chunk: adds its contents and posts ChunkEvent.Load. */
	public void addChunkContents(Chunk chunk)
	{
		field_175730_i.addAll(chunk.func_177434_r().values());
		for(Iterable<Entity> list : chunk.func_177429_s())
		{
			for(Entity entity : list)
				field_72996_f.add(entity);
		}
		MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk));
	}

	/** A world tick: entities remember their position for the next one. */
	public void tick()
	{
		for(Entity entity : field_72996_f)
		{
			entity.field_70142_S = entity.field_70165_t;
			entity.field_70137_T = entity.field_70163_u;
			entity.field_70136_U = entity.field_70161_v;
		}
	}
}
