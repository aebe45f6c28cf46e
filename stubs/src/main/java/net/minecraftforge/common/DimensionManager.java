// Stand-in for Forge's DimensionManager: finds the running server's world of a dimension.
package net.minecraftforge.common;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class DimensionManager
{
	public static WorldServer getWorld(int dimension)
	{
		MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		if(server == null)
			return null;
		for(WorldServer world : server.field_71305_c)
		{
			if(world.field_73011_w.getDimension() == dimension)
				return world;
		}
		return null;
	}
}
