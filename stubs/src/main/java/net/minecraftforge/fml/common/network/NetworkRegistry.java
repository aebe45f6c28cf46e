// Stand-in for FML's NetworkRegistry: the named custom-payload channels.
package net.minecraftforge.fml.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkRegistry
{
	public static final NetworkRegistry INSTANCE = new NetworkRegistry();

	private final Map<String, FMLEventChannel> channels = new ConcurrentHashMap<String, FMLEventChannel>();

	public FMLEventChannel newEventDrivenChannel(String name)
	{
		FMLEventChannel channel = new FMLEventChannel(name);
		// Replaces any channel of that name; FML throws instead.
		channels.put(name, channel);
		return channel;
	}

	public FMLEventChannel getChannel(String name)
	{
		return channels.get(name);
	}
}
