// Stand-in for Minecraft 1.10.2's CommandHandler: registers, runs and completes commands.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

import org.apache.logging.log4j.LogManager;

public abstract class CommandHandler
{
	private final Map<String, ICommand> commands = Collections.synchronizedMap(new TreeMap<String, ICommand>());

	protected abstract MinecraftServer getServer();

	public ICommand func_71560_a(ICommand command)
	{
		commands.put(command.func_71517_b().toLowerCase(Locale.ROOT), command);
		return command;
	}

	public ICommand getCommand(String name)
	{
		return commands.get(name.toLowerCase(Locale.ROOT));
	}

	/** Runs a command line (with or without its leading slash); returns 1 if the command ran. */
	public int func_71556_a(ICommandSender sender, String line)
	{
		String text = line.trim();
		if(text.startsWith("/"))
			text = text.substring(1);
		String[] parts = text.split(" ");
		ICommand command = getCommand(parts[0]);
		if(command == null)
		{
			// Unknown commands get this plain text here; the real handler sends a red translated
			// message.
			tell(sender, "Unknown command. Try /help for a list of commands");
			return 0;
		}
		try
		{
			if(!command.func_184882_a(getServer(), sender))
				throw new CommandException("commands.generic.permission");
			// The real handler also expands player selectors and returns how many runs succeeded;
			// here the command runs once and 1 is returned.
			command.func_184881_a(getServer(), sender, Arrays.copyOfRange(parts, 1, parts.length));
			return 1;
		}
		catch(WrongUsageException e)
		{
			tell(sender, "Usage: " + format(e));
		}
		catch(CommandException e)
		{
			tell(sender, format(e));
		}
		catch(Throwable t)
		{
			tell(sender, "An unknown error occurred while attempting to perform this command");
			LogManager.getLogger("Minecraft").error("Couldn't process command: " + line, t);
		}
		return 0;
	}

	/** Command names for the first word, else the completions of the named command. */
	public List<String> getCompletions(ICommandSender sender, String text)
	{
		String[] parts = (text.startsWith("/") ? text.substring(1) : text).split(" ", -1);
		List<String> result = new ArrayList<String>();
		if(parts.length == 1)
		{
			synchronized(commands)
			{
				for(Map.Entry<String, ICommand> entry : commands.entrySet())
				{
					if(entry.getKey().startsWith(parts[0].toLowerCase(Locale.ROOT)) && entry.getValue().func_184882_a(getServer(), sender))
						result.add(entry.getKey());
				}
			}
			return result;
		}
		ICommand command = getCommand(parts[0]);
		if(command != null && command.func_184882_a(getServer(), sender))
		{
			List<String> found = command.func_184883_a(getServer(), sender, Arrays.copyOfRange(parts, 1, parts.length), null);
			if(found != null)
				result.addAll(found);
		}
		return result;
	}

	public static void printCompletions(List<String> completions)
	{
		StringBuilder line = new StringBuilder("Completions: ");
		for(int i = 0; i < completions.size(); i++)
			line.append(i == 0 ? "" : " ").append(completions.get(i));
		System.out.println(line);
	}

	/**
	 * Messages are built with String.format here, falling back to the raw text on a bad pattern,
	 * whereas the real handler sends them as translation keys with these arguments.
	 */
	private static String format(CommandException e)
	{
		Object[] args = e.getErrorObjects();
		if(args == null || args.length == 0)
			return e.getMessage();
		try
		{
			return String.format(e.getMessage(), args);
		}
		catch(IllegalFormatException bad)
		{
			return e.getMessage();
		}
	}

	private static void tell(ICommandSender sender, String message)
	{
		sender.func_145747_a(new TextComponentString(message));
	}
}
