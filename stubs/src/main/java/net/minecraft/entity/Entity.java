// Stand-in for Minecraft 1.10.2's Entity: position, rotation and world.
package net.minecraft.entity;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public abstract class Entity
{
	public World field_70170_p;
	public double field_70165_t;
	public double field_70163_u;
	public double field_70161_v;
	public double field_70142_S;
	public double field_70137_T;
	public double field_70136_U;
	public float field_70177_z;
	public float field_70125_A;
	protected float height = 1.8F;

	public Entity(World world)
	{
		this.field_70170_p = world;
	}

	public World func_130014_f_()
	{
		return field_70170_p;
	}

	public float func_70047_e()
	{
		return height * 0.85F;
	}

	public String func_70005_c_()
	{
		// The name here is the class name without its Entity prefix, so EntityPig gives Pig; the
		// real method uses a custom or translated name.
		return getClass().getSimpleName().replaceFirst("^Entity", "");
	}

	public void func_145747_a(ITextComponent component)
	{
	}

	/** Places the entity; its last-tick position is the same. */
	public void setPositionAndRotation(double x, double y, double z, float yaw, float pitch)
	{
		field_70165_t = field_70142_S = x;
		field_70163_u = field_70137_T = y;
		field_70161_v = field_70136_U = z;
		field_70177_z = yaw;
		field_70125_A = pitch;
	}
}
