// Stand-in for FML's Loader: the list of mod containers, their states, and mod event dispatch.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Loader
{
	private static final Loader INSTANCE = new Loader();

	private final List<ModContainer> mods = new ArrayList<ModContainer>();
	private final Map<String, ModContainer> indexed = new LinkedHashMap<String, ModContainer>();
	private final Map<ModContainer, LoaderState.ModState> states = new ConcurrentHashMap<ModContainer, LoaderState.ModState>();

	public static Loader instance()
	{
		return INSTANCE;
	}

	public synchronized void addMod(ModContainer container, LoaderState.ModState state)
	{
		mods.add(container);
		indexed.put(container.getModId(), container);
		states.put(container, state);
	}

	public synchronized List<ModContainer> getModList()
	{
		return Collections.unmodifiableList(new ArrayList<ModContainer>(mods));
	}

	public synchronized Map<String, ModContainer> getIndexedModList()
	{
		return Collections.unmodifiableMap(new LinkedHashMap<String, ModContainer>(indexed));
	}

	public LoaderState.ModState getModState(ModContainer container)
	{
		LoaderState.ModState state = states.get(container);
		return state != null ? state : LoaderState.ModState.UNLOADED;
	}

	public synchronized void setAllStates(LoaderState.ModState state)
	{
		for(ModContainer container : mods)
			states.put(container, state);
	}

	/** Mod id to version of every container, as sent in the network handshake. */
	public synchronized Map<String, String> getModVersions()
	{
		Map<String, String> versions = new LinkedHashMap<String, String>();
		for(ModContainer container : mods)
			versions.put(container.getModId(), container.getVersion());
		return versions;
	}

	/** Hands an FML lifecycle event to the @Mod.EventHandler methods of every mod. */
	public void fireModEvent(Object event)
	{
		for(ModContainer container : getModList())
		{
			if(container instanceof FMLModContainer)
				((FMLModContainer)container).handleEvent(event);
		}
	}
}
