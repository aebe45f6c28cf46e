/*
 * Base /sampler command that dispatches to a subcommand in the CommandRegistry named by its first
 * argument. Usage text and tab completion list only subcommands that pass both the side check and
 * the permission check. Execution repeats those checks, then parses the remaining arguments into
 * plain values and --options, validates them with checkArgs and runs the subcommand with a wrapped
 * sender. Subclasses change the side through isServerSide and the required level through
 * filterPermission.
 */
package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public class SubcommandBase extends CommandBase
{
	@Override
	public String func_71517_b()
	{
		return "sampler";
	}
	
	@Override
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender)
	{
		// Returns true for any server and sender; each subcommand's level is checked separately in
		// hasPermission.
		return true;
	}
	
	@Override
	public String func_71518_a(ICommandSender sender)
	{
		// Visible subcommands are joined with " |", each followed by its usage if one exists; for
		// example, x with usage "<n>" and y with none give "/sampler x <n> | y".
		String string = "/" + this.func_71517_b();
		boolean beginning = true;
		
		for(Command command : (List<Command>)CommandRegistry.getInstance().commands)
		{
			if(!this.isVisibleTo(command, sender))
				continue;
			
			if(beginning)
				beginning = false;
			else
				string += " |";
			
			string += " " + command.getName();
			
			String usage = command.getUsage();
			if(usage != null && !usage.isEmpty())
				string += " " + usage;
		}
		
		return string;
	}
	
	@Override
	public List func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos)
	{
		// Only the first argument is completed, by passing the visible subcommand names with args
		// to func_71530_a; later arguments get an empty list.
		if(args.length == 1)
		{
			List<String> list = new ArrayList<String>();
			
			for(Command command : (List<Command>)CommandRegistry.getInstance().commands)
				if(this.isVisibleTo(command, sender))
					list.add(command.getName());
			
			return func_71530_a(args, list.toArray(new String[0]));
		}
		else
		{
			return Collections.emptyList();
		}
	}
	
	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
	{
		// No arguments, or an unknown subcommand name, both produce the full usage line.
		if(args.length == 0)
			throw new WrongUsageException(this.func_71518_a(sender));
		
		Command command = null;
		if((command = CommandRegistry.getInstance().getCommand(args[0])) == null)
			throw new WrongUsageException(this.func_71518_a(sender));
		
		if(!this.isSideCompatible(command))
			throw new CommandException("The subcommand " + command.getName() + " is not suitable for this side.");
		
		if(!this.hasPermission(command, sender))
			throw new CommandException("commands.generic.permission");
		
		CommandSender sampler_sender = new CommandSender(sender);
		List<String> sampler_args = new ArrayList<String>();
		Map<String, String> sampler_options = new HashMap<String, String>();
		// Index 1 skips the subcommand name that args[0] already selected.
		parseArgs(Arrays.asList(args), 1, sampler_args, sampler_options);
		
		if(!command.checkArgs(sampler_args, sampler_options))
		{
			String usage = command.getUsage();
			// The usage shown on rejection is narrowed to the chosen subcommand, for example
			// "/sampler x <n>".
			if(usage != null && !usage.isEmpty())
				throw new WrongUsageException(String.format("/%s %s %s", this.func_71517_b(), command.getName(), usage));
			else
				throw new WrongUsageException(String.format("/%s %s", this.func_71517_b(), command.getName()));
		}
		
		try
		{
			command.execute(sampler_sender, sampler_args, sampler_options);
		}
		catch(Throwable t)
		{
			// Any Throwable is logged with the full command line, then rethrown as a
			// CommandException that carries only its message.
			SamplingMod.logger.warn("Exception during subcommand execution (" + this.func_71517_b() + " " + Utf8.join(args, " ") + ").", t);
			throw new CommandException("Subcommand execution failed: " + t.getMessage());
		}
	}
	
	protected boolean isServerSide() { return true; }
	protected int filterPermission(int originalLevel) { return originalLevel; }
	
	private boolean isVisibleTo(Command command, ICommandSender sender)
	{
		return this.isSideCompatible(command) && this.hasPermission(command, sender);
	}
	
	private boolean isSideCompatible(Command command)
	{
		// The server-side base accepts server-side subcommands, and a subclass returning false
		// accepts client-side ones.
		return this.isServerSide() && command.isServerSide() || !this.isServerSide() && command.isClientSide();
	}
	
	private boolean hasPermission(Command command, ICommandSender sender)
	{
		int permission = this.filterPermission(command.getPermissionLevel());
		
		// A filtered level of 0 skips the sender check entirely; the name passed to func_70003_b
		// is this command's name, not the subcommand's.
		if(permission != 0 && !sender.func_70003_b(permission, this.func_71517_b()))
			return false;
		else
			return true;
	}
	
	/* Splits arguments into plain values and "--key[=value]" options. */
	static void parseArgs(List args, int startIndex, List commandArgs, Map commandOpts)
	{
		// Option keys are lowercased and values kept as typed, splitting only at the first '=';
		// for example, [x, 5, --Rate=a=b, --Quiet] from index 1 gives args [5] and options {rate:
		// "a=b", quiet: null}, and a repeated key keeps its last value.
		for(int i = startIndex; i < args.size(); i++)
		{
			String arg = (String)args.get(i);
			
			if(!arg.startsWith("--"))
				commandArgs.add(arg);
			else
			{
				int equalSignPosition = arg.indexOf('=');
				
				if(equalSignPosition == -1)
					commandOpts.put(arg.substring(2).toLowerCase(Locale.ENGLISH), null);
				else
					commandOpts.put(arg.substring(2, equalSignPosition).toLowerCase(Locale.ENGLISH), arg.substring(equalSignPosition + 1));
			}
		}
	}
}
