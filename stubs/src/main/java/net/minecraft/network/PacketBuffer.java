// Stand-in for Minecraft 1.10.2's PacketBuffer: a view of a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class PacketBuffer extends DuplicatedByteBuf
{
	public PacketBuffer(ByteBuf wrapped)
	{
		super(wrapped);
	}
}
