// Stand-in for FML's FMLServerStartingEvent: fired while a server starts; mods register commands here.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent
{
	private final MinecraftServer server;

	public FMLServerStartingEvent(MinecraftServer server)
	{
		this.server = server;
	}

	public MinecraftServer getServer()
	{
		return server;
	}

	public ICommand registerServerCommand(ICommand command)
	{
		return server.func_71187_D().func_71560_a(command);
	}
}
