// Stand-in for Minecraft 1.10.2's EntityPlayer: a named entity that takes commands and prints chat.
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public abstract class EntityPlayer extends Entity implements ICommandSender
{
	private final String name;

	public EntityPlayer(World world, String name)
	{
		super(world);
		this.name = name;
	}

	@Override
	public String func_70005_c_()
	{
		return name;
	}

	@Override
	public float func_70047_e()
	{
		return getDefaultEyeHeight();
	}

	public float getDefaultEyeHeight()
	{
		return 1.62F;
	}

	/** Chat for a player shows as one line on standard output. */
	@Override
	public void func_145747_a(ITextComponent component)
	{
		System.out.println(component.func_150260_c());
	}

	/** Players here are operators. */
	@Override
	public boolean func_70003_b(int permLevel, String commandName)
	{
		// Minecraft checks the server's operator list instead.
		return permLevel <= 4;
	}

	@Override
	public Entity func_174793_f()
	{
		return this;
	}
}
