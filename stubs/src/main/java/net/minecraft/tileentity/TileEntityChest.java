// Stand-in for Minecraft 1.10.2's TileEntityChest.
package net.minecraft.tileentity;

public class TileEntityChest extends TileEntity
{
}
