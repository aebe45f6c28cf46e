// Stand-in for Minecraft 1.10.2's NetHandlerLoginServer: the server's handler while a client logs in.
package net.minecraft.server.network;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;

public class NetHandlerLoginServer implements INetHandler
{
	public NetHandlerLoginServer(MinecraftServer server, NetworkManager manager)
	{
	}

	/**
	 * This stub gives fixed text, while the real one names the profile and address.
	 */
	public String func_147317_d()
	{
		return "Player (local)";
	}
}
