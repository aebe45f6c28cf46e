// Stand-in for Minecraft 1.10.2's TileEntity: a block's extra object at a position.
package net.minecraft.tileentity;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

public abstract class TileEntity
{
	/**
	 * This stub leaves the position null until setPos, while the real field starts at the origin.
	 */
	private BlockPos pos;

	public void setPos(BlockPos pos)
	{
		this.pos = pos;
	}

	public BlockPos func_174877_v()
	{
		return pos;
	}

	public AxisAlignedBB getRenderBoundingBox()
	{
		return new AxisAlignedBB(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
	}

	/** Squared distance from the centre of the block. */
	public double func_145835_a(double x, double y, double z)
	{
		double dx = pos.func_177958_n() + 0.5 - x;
		double dy = pos.func_177956_o() + 0.5 - y;
		double dz = pos.func_177952_p() + 0.5 - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double func_145833_n()
	{
		return 4096.0;
	}
}
