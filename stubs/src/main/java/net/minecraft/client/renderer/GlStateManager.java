// Stand-in for Minecraft 1.10.2's GlStateManager: every call does nothing.
package net.minecraft.client.renderer;

public class GlStateManager
{
	public static void func_179131_c(float red, float green, float blue, float alpha)
	{
	}

	public static void func_179090_x()
	{
	}

	public static void func_179098_w()
	{
	}

	public static void func_179094_E()
	{
	}

	public static void func_179121_F()
	{
	}

	public static void func_179137_b(double x, double y, double z)
	{
	}
}
