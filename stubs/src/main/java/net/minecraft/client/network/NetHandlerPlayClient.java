// Stand-in for Minecraft 1.10.2's NetHandlerPlayClient: the client's handler of its connection.
package net.minecraft.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;

public class NetHandlerPlayClient implements INetHandler
{
	private final Minecraft minecraft;
	private final NetworkManager manager;

	public NetHandlerPlayClient(Minecraft minecraft, NetworkManager manager)
	{
		this.minecraft = minecraft;
		this.manager = manager;
	}

	public NetworkManager getNetworkManager()
	{
		return manager;
	}

	public void sendPacket(Packet<?> packet)
	{
		manager.func_179290_a(packet);
	}

	/** The server's answer to a login: where the player is, or why it was refused. */
	public static class JoinGame implements Packet<NetHandlerPlayClient>
	{
		private final String refusal;
		private final String name;
		private final double x, y, z;
		private final float yaw, pitch;

		public JoinGame(String refusal, String name, double x, double y, double z, float yaw, float pitch)
		{
			this.refusal = refusal;
			this.name = name;
			this.x = x;
			this.y = y;
			this.z = z;
			this.yaw = yaw;
			this.pitch = pitch;
		}

		@Override
		public void func_148833_a(NetHandlerPlayClient handler)
		{
			// Minecraft sends a refusal as a disconnect, not in the join packet.
			handler.minecraft.handleJoinGame(refusal, name, x, y, z, yaw, pitch);
		}
	}
}
