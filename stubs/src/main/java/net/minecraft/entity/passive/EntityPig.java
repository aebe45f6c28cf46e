// Stand-in for Minecraft 1.10.2's EntityPig.
package net.minecraft.entity.passive;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityPig extends Entity
{
	public EntityPig(World world)
	{
		super(world);
		height = 0.9F;
	}
}
