/*
 * Server-side proxy behaviour, which ClientProxy overrides. It answers from the running server:
 * worlds come from DimensionManager and the server's world array, loaded chunks from a
 * ChunkProviderServer, and settings by reflecting from the dedicated server to its property
 * manager's Properties. Queries with no server meaning return fixed results: sendMessage throws,
 * countAllocatedBuffers returns 0, getGlStrings returns an empty array, and getGameDir returns the
 * working directory.
 */
package sampler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.minecraft.util.IThreadListener;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class ServerProxy
{
	public void sendMessage(ITextComponent message)
	{
		throw new UnsupportedOperationException();
	}
	
	public World getWorld(int dimension)
	{
		return DimensionManager.getWorld(dimension);
	}
	
	public List<World> getWorlds()
	{
		WorldServer[] worlds = FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c;
		// The worlds are copied into a new ArrayList, so the returned list can be changed without
		// touching the server's array.
		List list = new ArrayList(worlds.length);
		for(World world : worlds)
			list.add(world);
		return list;
	}
	
	public Collection<Chunk> getLoadedChunks(World world)
	{
		// Any provider that is not a ChunkProviderServer yields null, so callers have to check for
		// it.
		if(world.func_72863_F() instanceof ChunkProviderServer)
			return ((ChunkProviderServer)world.func_72863_F()).func_189548_a();
		else
			return null;
	}
	
	public int countAllocatedBuffers()
	{
		return 0;
	}
	
	@SuppressWarnings("unchecked")
	public Map getServerProperties()
	{
		 Class DedicatedServer = IntParser.findClass("net.minecraft.server.dedicated.DedicatedServer");
		 Class PropertyManager = IntParser.findClass("net.minecraft.server.dedicated.PropertyManager");
		 
		 // This is a reflection chain: find the field typed as the property manager on the
		 // dedicated server class, read it from the running server, then read that manager's
		 // Properties field.
		 Field property_manager = IntParser.findField(DedicatedServer, PropertyManager);
		 
		 Object server = FMLCommonHandler.instance().getMinecraftServerInstance();
		 Object property_manager_value = IntParser.getValue(property_manager, server);
		 
		 Field field = IntParser.findField(PropertyManager, Properties.class);
		 Properties settings = (Properties)IntParser.getValue(field, property_manager_value);
		 // Keys and values are cast to String and stored in a HashMap, so unlike the client's
		 // LinkedHashMap there is no ordering.
		 Map map = new HashMap(settings.size());
		 
		 for(Map.Entry entry : settings.entrySet())
			 map.put((String)entry.getKey(), (String)entry.getValue());
		 
		 return map;
	}
	
	public File getGameDir()
	{
		// Relative path, so it resolves against the process working directory.
		return new File(".");
	}
	
	public String[] getGlStrings()
	{
		return new String[0];
	}

	public IThreadListener getThreadListener(World world)
	{
		return world.func_73046_m();
	}
}
