// Stand-in for Minecraft 1.10.2's IBlockState: here every block is its own single state.
package net.minecraft.block.state;

import net.minecraft.block.Block;

public interface IBlockState
{
	Block func_177230_c();
}
