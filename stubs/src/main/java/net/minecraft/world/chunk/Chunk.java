// Stand-in for Minecraft 1.10.2's Chunk: flat terrain, changed blocks, tile entities and entities.
package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Chunk
{
	public final int field_76635_g;
	public final int field_76647_h;
	private final World world;
	private final Map<BlockPos, IBlockState> blocks = new HashMap<BlockPos, IBlockState>();
	private final Map<BlockPos, TileEntity> tileEntities = new HashMap<BlockPos, TileEntity>();
	private final ClassInheritanceMultiMap<Entity>[] entityLists;

	@SuppressWarnings("unchecked")
	public Chunk(World world, int x, int z)
	{
		this.world = world;
		this.field_76635_g = x;
		this.field_76647_h = z;
		this.entityLists = new ClassInheritanceMultiMap[16];
		for(int i = 0; i < entityLists.length; i++)
			entityLists[i] = new ClassInheritanceMultiMap<Entity>(Entity.class);
	}

	public static long key(int x, int z)
	{
		return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
	}

	public World getWorld()
	{
		return world;
	}

	public Map<BlockPos, TileEntity> func_177434_r()
	{
		return tileEntities;
	}

	public ClassInheritanceMultiMap<Entity>[] func_177429_s()
	{
		return entityLists;
	}

	/** Stone below y=63, grass at 63, air above, unless a block was set. */
	public IBlockState getBlockState(BlockPos pos)
	{
		IBlockState state = blocks.get(pos);
		if(state != null)
			return state;
		int y = pos.func_177956_o();
		return y < 0 || y > 63 ? Block.AIR : y == 63 ? Block.GRASS : Block.STONE;
	}

	public void setBlockState(BlockPos pos, IBlockState state)
	{
		blocks.put(pos, state);
	}

	/**
	 * Unlike the public Chunk, this does not record the chunk coordinates or the added-to-chunk
	 * flag on the entity.
	 */
	public void addEntity(Entity entity)
	{
		entityLists[Math.max(0, Math.min(15, (int)Math.floor(entity.field_70163_u) >> 4))].add(entity);
	}

	public void removeEntity(Entity entity)
	{
		for(ClassInheritanceMultiMap<Entity> list : entityLists)
			list.remove(entity);
	}

	/** The fixed contents of a new chunk: a chest (x + z even) or furnace on the grass, a pig, and an item in every third chunk. */
	public void populate()
	{
		int x = field_76635_g * 16;
		int z = field_76647_h * 16;
		BlockPos pos = new BlockPos(x + 8, 64, z + 8);
		Block block = ((field_76635_g + field_76647_h) & 1) == 0 ? Block.CHEST : Block.FURNACE;
		blocks.put(pos, block);
		TileEntity tileEntity = block.createTileEntity();
		tileEntity.setPos(pos);
		tileEntities.put(pos, tileEntity);
		Entity pig = new EntityPig(world);
		pig.setPositionAndRotation(x + 4.5, 64, z + 4.5, 0, 0);
		addEntity(pig);
		if(Math.floorMod(field_76635_g + field_76647_h, 3) == 0)
		{
			Entity item = new EntityItem(world);
			item.setPositionAndRotation(x + 12.5, 64, z + 12.5, 0, 0);
			addEntity(item);
		}
	}
}
