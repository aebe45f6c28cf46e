// Stand-in for Minecraft 1.10.2's ScaledResolution: a fixed 854x480 window at scale 2.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution
{
	/**
	 * The Minecraft argument is ignored. Minecraft derives size and scale from the window and
	 * guiScale.
	 */
	public ScaledResolution(Minecraft minecraft)
	{
	}

	public int func_78325_e()
	{
		return 2;
	}

	public int func_78326_a()
	{
		return 427;
	}

	public int func_78328_b()
	{
		return 240;
	}
}
