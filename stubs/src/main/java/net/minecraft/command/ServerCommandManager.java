// Stand-in for Minecraft 1.10.2's ServerCommandManager: a server's command handler.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

public class ServerCommandManager extends CommandHandler
{
	private final MinecraftServer server;

	public ServerCommandManager(MinecraftServer server)
	{
		// Registers no commands, unlike Minecraft's, which adds all vanilla ones.
		this.server = server;
	}

	@Override
	protected MinecraftServer getServer()
	{
		return server;
	}
}
