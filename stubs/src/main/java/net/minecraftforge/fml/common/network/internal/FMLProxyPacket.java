// Stand-in for FML's FMLProxyPacket: a custom payload for a named channel.
package net.minecraftforge.fml.common.network.internal;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public class FMLProxyPacket implements Packet<INetHandler>
{
	private final PacketBuffer payload;
	private final String channel;

	public FMLProxyPacket(PacketBuffer payload, String channel)
	{
		this.payload = payload;
		this.channel = channel;
	}

	public PacketBuffer payload()
	{
		return payload;
	}

	public String channel()
	{
		return channel;
	}

	/** Posts the packet to the listeners of its channel, as a server or client packet event. */
	@Override
	public void func_148833_a(INetHandler handler)
	{
		FMLEventChannel target = NetworkRegistry.INSTANCE.getChannel(channel);
		if(target == null)
			return;
		if(handler instanceof NetHandlerPlayServer)
			target.post(new FMLNetworkEvent.ServerCustomPacketEvent(((NetHandlerPlayServer)handler).field_147371_a, this, handler));
		else
			target.post(new FMLNetworkEvent.ClientCustomPacketEvent(handler instanceof NetHandlerPlayClient ? ((NetHandlerPlayClient)handler).getNetworkManager() : null, this, handler));
	}
}
