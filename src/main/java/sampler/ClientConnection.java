package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;

import net.minecraft.network.EnumPacketDirection;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/**
 * The mod's end of its channel. A client keeps the server's sampler version, which picks the
 * download format, and hands the server's packets to FileTransfer; every new connection gets the
 * pending packets, among them the client's note that it receives downloads, which a server
 * records for DownloadHandler.
 */
public final class ClientConnection
{
	/**
	 * Volatile so a version set on one thread is seen by readers on others.
	 */
	volatile int protocolMajor;
	volatile int protocolMinor;
	
	ClientConnection()
	{
		// Packets arrive through the channel registration, connection events through the event
		// bus; both are needed.
		NetworkRegistry.INSTANCE.newEventDrivenChannel(DownloadHandler.CHANNEL).register(this);
		MinecraftForge.EVENT_BUS.register(this);
		// Queued once, at construction; every later connection's flush sends this READY packet.
		SharedState.store.items.add(new PacketHolder(new Packet(new byte[] { DownloadHandler.READY }, EnumPacketDirection.CLIENTBOUND)));
	}
	
	/**
	 * Takes the server's sampler version.
	 */
	final void setRemoteVersion(int major, int minor)
	{
		this.protocolMajor = major;
		this.protocolMinor = minor;
	}
	
	@SubscribeEvent
	public final void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event)
	{
		ByteBuf payload = event.getPacket().payload();
		// The first byte picks the packet type; FileTransfer reads the rest of the buffer as its
		// body.
		FileTransfer.handlePacket(this, payload.readByte(), new ByteBufInputStream(payload));
	}
	
	@SubscribeEvent
	public final void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent event)
	{
		// Only the first byte is read; any other packet from a client is ignored.
		if(new ByteBufferInputStream(event.getPacket().payload().nioBuffer()).read() == DownloadHandler.READY)
			DownloadHandler.receivers.add(event.getManager());
	}
	
	@SubscribeEvent
	public final void onClientConnect(FMLNetworkEvent.ClientConnectedToServerEvent event)
	{
		PendingPacketFlusher.flushPendingPackets(event.getManager());
	}
	
	@SubscribeEvent
	public final void onServerConnect(FMLNetworkEvent.ServerConnectionFromClientEvent event)
	{
		PendingPacketFlusher.flushPendingPackets(event.getManager());
	}
}
