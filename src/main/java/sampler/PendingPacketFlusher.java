/*
 * Replays every trigger in the shared pending list to one network manager through a PacketSender,
 * without removing any of them.
 */
package sampler;

import net.minecraft.network.NetworkManager;

public class PendingPacketFlusher
{
	public static void flushPendingPackets(NetworkManager nm)
	{
		PendingPacketList store = SharedState.store;
		TriggerListener handler = new PacketSender(nm);
	
		// Iterating a synchronized list needs its own lock held, so other threads cannot change it
		// mid-loop.
		synchronized(store.items)
		{
			for(Object trigger : store.items)
				handler.handle(trigger); 
		}
	}
}
