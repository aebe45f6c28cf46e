package sampler;

import net.minecraft.network.EnumPacketDirection;

/**
 * The bytes of one packet on the mod's channel, for connections of one direction.
 */
public final class Packet
{
	/**
	 * Package-private so the channel code reads the array as stored, with no copy.
	 */
	final byte[] data;
	private final EnumPacketDirection direction;
	
	Packet(byte[] data, EnumPacketDirection direction)
	{
		this.data = data;
		this.direction = direction;
	}
	
	/**
	 * Whether a connection of this direction may send it.
	 */
	boolean canSendTo(EnumPacketDirection direction)
	{
		// Exact match only: a packet made for one direction never goes the other way.
		return this.direction == direction;
	}
}
