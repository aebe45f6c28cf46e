// Stand-in for Minecraft 1.10.2's NetHandlerPlayServer: the server's handler of a playing client.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class NetHandlerPlayServer implements INetHandler
{
	public final NetworkManager field_147371_a;
	public EntityPlayerMP field_147369_b;
	private final MinecraftServer server;

	public NetHandlerPlayServer(MinecraftServer server, NetworkManager manager, EntityPlayerMP player)
	{
		this.server = server;
		this.field_147371_a = manager;
		this.field_147369_b = player;
		player.field_71135_a = this;
	}

	public void sendPacket(Packet<?> packet)
	{
		field_147371_a.func_179290_a(packet);
	}

	/** A line typed by the player: a command, or chat shown back to the player. */
	public void processChatMessage(String message)
	{
		if(message.startsWith("/"))
			server.func_71187_D().func_71556_a(field_147369_b, message);
		else
			field_147369_b.func_145747_a(new TextComponentString("<" + field_147369_b.func_70005_c_() + "> " + message));
	}

	/** The client-to-server packet carrying a typed line. */
	public static class ChatMessage implements Packet<NetHandlerPlayServer>
	{
		private final String message;

		public ChatMessage(String message)
		{
			this.message = message;
		}

		@Override
		public void func_148833_a(NetHandlerPlayServer handler)
		{
			handler.processChatMessage(message);
		}
	}
}
