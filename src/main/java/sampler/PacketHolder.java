package sampler;

/**
 * Holds one Packet as the trigger object that PacketSender casts to and sends.
 */
public final class PacketHolder
{
	public final Packet packet;
	
	public PacketHolder(Packet packet)
	{
		this.packet = packet;
	}
}
