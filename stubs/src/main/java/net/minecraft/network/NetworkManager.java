// Stand-in for Minecraft 1.10.2's NetworkManager: one end of an in-process connection.
package net.minecraft.network;

import java.net.SocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.network.NetHandlerLoginServer;

import org.apache.logging.log4j.LogManager;

public class NetworkManager
{
	private final EnumPacketDirection direction;
	private final Queue<Packet<?>> received = new ConcurrentLinkedQueue<Packet<?>>();
	private volatile NetworkManager peer;
	private volatile INetHandler handler;

	public NetworkManager(EnumPacketDirection direction)
	{
		this.direction = direction;
	}

	/** Connects two ends: what one sends, the other receives. */
	public static void link(NetworkManager a, NetworkManager b)
	{
		a.peer = b;
		b.peer = a;
	}

	public EnumPacketDirection getDirection()
	{
		return direction;
	}

	public INetHandler func_150729_e()
	{
		return handler;
	}

	public void func_150719_a(INetHandler handler)
	{
		this.handler = handler;
	}

	public void func_179290_a(Packet<?> packet)
	{
		NetworkManager target = peer;
		if(target != null)
			target.received.add(packet);
	}

	/** Processes the received packets; they wait while the connection is still logging in. */
	@SuppressWarnings("unchecked")
	public void func_74428_b()
	{
		INetHandler current = handler;
		if(current == null || current instanceof NetHandlerLoginServer)
			return;
		Packet<?> packet;
		while((packet = received.poll()) != null)
		{
			try
			{
				((Packet<INetHandler>)packet).func_148833_a(current);
			}
			catch(RuntimeException e)
			{
				LogManager.getLogger("Minecraft").error("Error processing packet " + packet.getClass().getName(), e);
			}
		}
	}

	public SocketAddress func_74430_c()
	{
		return null;
	}

	/** Cuts the link in both directions. */
	public void close()
	{
		NetworkManager other = peer;
		peer = null;
		if(other != null)
			other.peer = null;
	}
}
