// Stand-in for Minecraft 1.10.2's EntityItem.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityItem extends Entity
{
	public EntityItem(World world)
	{
		super(world);
		height = 0.25F;
	}
}
