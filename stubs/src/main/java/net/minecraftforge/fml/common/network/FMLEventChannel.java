// Stand-in for FML's FMLEventChannel: a channel whose packets are posted to its own listeners.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventBus;

public class FMLEventChannel
{
	private final EventBus bus = new EventBus();

	/**
	 * The name is ignored here. Forge opens this channel's network handlers under it.
	 */
	FMLEventChannel(String name)
	{
	}

	public void register(Object listener)
	{
		bus.register(listener);
	}

	public void unregister(Object listener)
	{
		bus.unregister(listener);
	}

	public void post(Event event)
	{
		bus.post(event);
	}
}
