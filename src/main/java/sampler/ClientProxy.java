/*
 * Client-side override of the server proxy that answers world, chunk, buffer, settings, OpenGL and
 * thread queries from the running Minecraft client, and otherwise defers to ServerProxy. World,
 * world-list and GL queries check the effective side, the chunk query checks the provider type,
 * and the thread query checks the world's field_72995_K flag. Loaded chunks and buffer sizes are
 * read from private fields through reflection. Game options are captured by pointing the settings'
 * File field at a temporary file, writing the settings there, and parsing the result.
 */
package sampler;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.relauncher.Side;

import org.lwjgl.opengl.GL11;

public class ClientProxy extends ServerProxy
{
	@Override
	public final void sendMessage(ITextComponent message)
	{
		Minecraft minecraft = Minecraft.func_71410_x();
		EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
	
		// When func_152345_ab is true the player gets the message at once; otherwise it is wrapped
		// in a PlayerMessageTask and handed to func_152344_a to run later, with the player
		// captured at call time.
		if(minecraft.func_152345_ab())
			player.func_145747_a(message);
		else
			minecraft.func_152344_a(new PlayerMessageTask(player, message));
	}
	
	@Override
	public final World getWorld(int dimension)
	{
		if(FileUtil.getEffectiveSide() == Side.CLIENT)
		{
			// The client holds a single world, so any dimension other than that world's own yields
			// null.
			WorldClient world = Minecraft.func_71410_x().field_71441_e;
			if(world.field_73011_w.getDimension() == dimension)
				return world;
			else
				return null;
		}
		else
		{
			return super.getWorld(dimension);
		}
	}
	
	@Override
	public final List<World> getWorlds()
	{
		if(FileUtil.getEffectiveSide() == Side.CLIENT)
			return Arrays.asList(new World[] { Minecraft.func_71410_x().field_71441_e });
		else
			return super.getWorlds();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final Collection<Chunk> getLoadedChunks(World world)
	{
		// Only a ChunkProviderClient is read by reflection; any other provider goes to the
		// superclass's ChunkProviderServer handling.
		if(world.func_72863_F() instanceof ChunkProviderClient)
		{
			try
			{
				Field field;
				// field_73236_b is tried first and chunkMapping second; if neither exists, the
				// second NoSuchFieldException reaches the outer catch and is rethrown as a
				// RuntimeException.
				try { field = ChunkProviderClient.class.getDeclaredField("field_73236_b"); }
				catch(NoSuchFieldException e) { field = ChunkProviderClient.class.getDeclaredField("chunkMapping"); }
				
				field.setAccessible(true);
				
				Long2ObjectMap<Chunk> chunks = (Long2ObjectMap<Chunk>)IntParser.getValue(field, world.func_72863_F());
				return chunks.values(); 
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else
		{
			return super.getLoadedChunks(world);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final int countAllocatedBuffers()
	{
		try
		{
			// The first declared field whose type is exactly Map is read as integer keys to sizes,
			// and its values are summed; for example, entries of 1024 and 4096 give 5120. A return
			// of -1 covers both a missing Map field and a reflection failure.
			for(Field field : GLAllocation.class.getDeclaredFields())
			{
				if(field.getType() == Map.class)
				{
					int bytes = 0;
					
					field.setAccessible(true);
					Map<Integer, Integer> map = (Map<Integer, Integer>)field.get(null);
					
					for(int size : map.values())
						bytes += size;
					
					return bytes;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		
		return -1;
	}
	
	/* Saves the game options into a temporary file and reads them back as key/value pairs. */
	@Override
	public final Map getServerProperties()
	{
		// LinkedHashMap keeps the properties in the order their lines appear in the written
		// options file.
		Map<String, String> properties = new LinkedHashMap<String, String>();
		
		// The settings' File field is swapped to a temporary file while func_74303_b writes into
		// it; the finally block puts the original File back even when creating, writing or reading
		// the temporary file fails.
		Field field = IntParser.findField(GameSettings.class, File.class);
		
		GameSettings settings = Minecraft.func_71410_x().field_71474_y;
		File options = (File)IntParser.getValue(field, settings);
		
		File tmp = null;
		BufferedReader in = null;

		try
		{
			tmp = File.createTempFile("fctmp", "txt");
			IntParser.setValue(field, settings, tmp);
			settings.func_74303_b();
			
			in = new BufferedReader(new FileReader(tmp));
			
			String line;
			while((line = in.readLine()) != null)
			{
				// Each line is split at its first colon and both sides trimmed, so "fov: 70" gives
				// key "fov" and value "70"; lines without a colon are skipped, and a repeated key
				// keeps its last value.
				int colon = line.indexOf(':');
				if(colon != -1)
					properties.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		catch(IOException e)
		{
			// On a read failure the pairs parsed so far are still returned.
			e.printStackTrace();
		}
		finally
		{
			IntParser.setValue(field, settings, options);
			
			try
			{
				if(in != null)
					in.close();
			}
			catch(IOException e) {}

			if(tmp != null && tmp.exists())
				tmp.delete();
		}
		
		return properties;
	}
	
	@Override
	public final File getGameDir()
	{
		return Minecraft.func_71410_x().field_71412_D;
	}
	
	@Override
	public final String[] getGlStrings()
	{
		// Vendor, renderer and version are returned in that order; off the client side the
		// superclass returns an empty array.
		if(FileUtil.getEffectiveSide() == Side.CLIENT)
			return new String[] { GL11.glGetString(GL11.GL_VENDOR), GL11.glGetString(GL11.GL_RENDERER), GL11.glGetString(GL11.GL_VERSION) };
		else
			return super.getGlStrings();
	}
	
	@Override
	public final IThreadListener getThreadListener(World world)
	{
		// A world whose field_72995_K is true uses the client instance; any other world gets the
		// superclass's result from func_73046_m.
		if(world.field_72995_K)
			return Minecraft.func_71410_x();
		else
			return super.getThreadListener(world);
	}
}
