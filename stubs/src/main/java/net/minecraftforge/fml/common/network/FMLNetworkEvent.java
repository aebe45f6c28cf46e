// Stand-in for FML's FMLNetworkEvent: connection, disconnection and custom packet events.
package net.minecraftforge.fml.common.network;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

public class FMLNetworkEvent extends Event
{
	private final NetworkManager manager;

	protected FMLNetworkEvent(NetworkManager manager)
	{
		this.manager = manager;
	}

	public NetworkManager getManager()
	{
		return manager;
	}

	public static class ClientConnectedToServerEvent extends FMLNetworkEvent
	{
		public ClientConnectedToServerEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	public static class ServerConnectionFromClientEvent extends FMLNetworkEvent
	{
		public ServerConnectionFromClientEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent
	{
		public ClientDisconnectionFromServerEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	public static class ServerDisconnectionFromClientEvent extends FMLNetworkEvent
	{
		public ServerDisconnectionFromClientEvent(NetworkManager manager)
		{
			super(manager);
		}
	}

	/**
	 * Unlike FML's CustomPacketEvent, this one has no reply field, so a listener cannot answer a
	 * packet through the event.
	 */
	public abstract static class CustomPacketEvent extends FMLNetworkEvent
	{
		private final FMLProxyPacket packet;
		private final INetHandler handler;

		protected CustomPacketEvent(NetworkManager manager, FMLProxyPacket packet, INetHandler handler)
		{
			super(manager);
			this.packet = packet;
			this.handler = handler;
		}

		public FMLProxyPacket getPacket()
		{
			return packet;
		}

		public INetHandler getHandler()
		{
			return handler;
		}
	}

	public static class ClientCustomPacketEvent extends CustomPacketEvent
	{
		public ClientCustomPacketEvent(NetworkManager manager, FMLProxyPacket packet, INetHandler handler)
		{
			super(manager, packet, handler);
		}
	}

	public static class ServerCustomPacketEvent extends CustomPacketEvent
	{
		public ServerCustomPacketEvent(NetworkManager manager, FMLProxyPacket packet, INetHandler handler)
		{
			super(manager, packet, handler);
		}
	}
}
