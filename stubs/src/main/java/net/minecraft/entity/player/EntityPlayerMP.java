// Stand-in for Minecraft 1.10.2's EntityPlayerMP: the server's player.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer
{
	public NetHandlerPlayServer field_71135_a;

	public EntityPlayerMP(WorldServer world, String name)
	{
		super(world, name);
	}
}
