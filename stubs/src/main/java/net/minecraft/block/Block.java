// Stand-in for Minecraft 1.10.2's Block: a handful of blocks, each its own default state.
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Block implements IBlockState
{
	public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<ResourceLocation, Block>();

	public static final Block AIR = register(0, "air", "Air");
	public static final Block STONE = register(1, "stone", "Stone");
	public static final Block GRASS = register(2, "grass", "Grass Block");
	public static final Block CHEST = register(54, "chest", "Chest");
	public static final Block FURNACE = register(61, "furnace", "Furnace");

	private final String name;
	private final String displayName;

	protected Block(String name, String displayName)
	{
		this.name = name;
		this.displayName = displayName;
	}

	private static Block register(int id, String name, String displayName)
	{
		Block block = new Block(name, displayName);
		field_149771_c.func_177775_a(id, new ResourceLocation(name), block);
		return block;
	}

	public String func_149732_F()
	{
		return displayName;
	}

	/**
	 * Returns the block itself in this stub; in Minecraft the default state is a separate
	 * IBlockState object from the block's state container.
	 */
	public IBlockState func_176223_P()
	{
		return this;
	}

	@Override
	public Block func_177230_c()
	{
		return this;
	}

	/** A new tile entity for this block, or null when it has none. */
	public TileEntity createTileEntity()
	{
		if(this == CHEST)
			return new TileEntityChest();
		if(this == FURNACE)
			return new TileEntityFurnace();
		return null;
	}

	@Override
	public String toString()
	{
		return "Block{minecraft:" + name + "}";
	}
}
