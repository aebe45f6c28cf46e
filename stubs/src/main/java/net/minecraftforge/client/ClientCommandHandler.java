// Stand-in for Forge's ClientCommandHandler: commands run on the client itself.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandHandler;
import net.minecraft.server.MinecraftServer;

public class ClientCommandHandler extends CommandHandler
{
	public static final ClientCommandHandler instance = new ClientCommandHandler();

	@Override
	protected MinecraftServer getServer()
	{
		Minecraft minecraft = Minecraft.func_71410_x();
		return minecraft != null ? minecraft.getIntegratedServer() : null;
	}
}
