// Stand-in for Minecraft 1.10.2's CommandBase: permission by level and completion helpers.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand
{
	public int func_82362_a()
	{
		return 4;
	}

	@Override
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender)
	{
		return sender.func_70003_b(func_82362_a(), func_71517_b());
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos)
	{
		return Collections.emptyList();
	}

	/** The possibilities that start with the last argument, ignoring case. */
	public static List<String> func_71530_a(String[] args, String... possibilities)
	{
		// Empty args match every possibility here; the real method reads the last element directly
		// and would throw.
		String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
		List<String> matches = new ArrayList<String>();
		for(String possibility : possibilities)
		{
			if(possibility.toLowerCase(Locale.ROOT).startsWith(last))
				matches.add(possibility);
		}
		return matches;
	}
}
