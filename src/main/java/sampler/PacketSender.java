/*
 * Trigger listener bound to one network manager. Each trigger must be a PacketHolder, and its
 * packet is sent through DownloadHandler only when canSendTo accepts the manager's direction;
 * setActive does nothing.
 */
package sampler;

import net.minecraft.network.NetworkManager;

final class PacketSender implements TriggerListener
{
	private NetworkManager networkManager;
	
	PacketSender(NetworkManager nm)
	{
		this.networkManager = nm;
	}
	
	@Override
	public final void handle(Object trigger)
	{
		PacketHolder holder = (PacketHolder)trigger;
		if(holder.packet.canSendTo(this.networkManager.getDirection()))
			DownloadHandler.send(this.networkManager, holder.packet);
	}
	
	@Override
	public final void setActive(boolean active)
	{
		
	}
}
