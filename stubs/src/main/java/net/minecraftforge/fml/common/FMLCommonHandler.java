// Stand-in for FML's FMLCommonHandler: the physical side and the running server.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler
{
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

	private volatile Side side = Side.SERVER;
	private volatile MinecraftServer server;

	public static FMLCommonHandler instance()
	{
		return INSTANCE;
	}

	public Side getSide()
	{
		return side;
	}

	public void setSide(Side side)
	{
		this.side = side;
	}

	public Side getEffectiveSide()
	{
		if(side == Side.SERVER || "Server thread".equals(Thread.currentThread().getName()))
			return Side.SERVER;
		return Side.CLIENT;
	}

	public MinecraftServer getMinecraftServerInstance()
	{
		return server;
	}

	public void setMinecraftServerInstance(MinecraftServer server)
	{
		this.server = server;
	}

	public String getModName()
	{
		return "fml,forge";
	}
}
