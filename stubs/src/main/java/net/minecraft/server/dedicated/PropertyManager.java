// Stand-in for Minecraft 1.10.2's PropertyManager: server.properties, or defaults without it.
package net.minecraft.server.dedicated;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;

public class PropertyManager
{
	private final Properties properties = new Properties();

	public PropertyManager(File file)
	{
		properties.setProperty("motd", "A Minecraft Server");
		properties.setProperty("view-distance", "10");
		properties.setProperty("max-players", "20");
		properties.setProperty("server-port", "25565");
		properties.setProperty("level-name", "world");
		properties.setProperty("online-mode", "true");
		// Without the file only these defaults stay, whereas the public class writes a new
		// server.properties.
		if(!file.isFile())
			return;
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException e)
		{
			LogManager.getLogger("Minecraft").warn("Failed to load " + file, e);
		}
	}
}
