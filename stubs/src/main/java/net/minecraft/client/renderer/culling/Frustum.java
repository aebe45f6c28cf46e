// Stand-in for Minecraft 1.10.2's Frustum: everything is in view.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.math.AxisAlignedBB;

public class Frustum
{
	private double x, y, z;

	public void func_78547_a(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public boolean func_78546_a(AxisAlignedBB box)
	{
		return true;
	}
}
