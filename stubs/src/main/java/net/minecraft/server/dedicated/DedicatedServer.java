// Stand-in for Minecraft 1.10.2's DedicatedServer: a server with server.properties and a console.
package net.minecraft.server.dedicated;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer
{
	private final PropertyManager settings;

	public DedicatedServer(File gameDir)
	{
		super(gameDir);
		this.settings = new PropertyManager(new File(gameDir, "server.properties"));
	}

	@Override
	public boolean isDedicated()
	{
		return true;
	}
}
