// Stand-in for Minecraft 1.10.2's TileEntityFurnace.
package net.minecraft.tileentity;

public class TileEntityFurnace extends TileEntity
{
}
