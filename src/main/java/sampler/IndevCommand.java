/*
 * Self-test command that runs every registered subcommand fitting the sender's side once for each
 * of its tab-completion strings, then reports the number of failed runs. Each string is split and
 * parsed into arguments and options as a typed command would be, then checked and executed through
 * the same Command methods SubcommandBase uses. Failures are caught per run, sent to the sender
 * and logged, so one failure does not stop the remaining runs.
 */
package sampler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public class IndevCommand extends CommandBase
{
	private final boolean clientSide;
	
	public IndevCommand(boolean clientSide)
	{
		this.clientSide = clientSide;
	}
	
	@Override
	public String func_71517_b()
	{
		if(this.clientSide)
			return "csamplertest";
		else
			return "samplertest";
	}
	
	@Override
	public String func_71518_a(ICommandSender sender)
	{
		return "/" + this.func_71517_b();
	}
	
	@Override
	public int func_82362_a()
	{
		return 4;
	}
	
	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender s, String[] args)
	{
		CommandSender sender = new CommandSender(s);
		int errors = 0;
		
		// The side comes from the sender's world; the assert compares it with the constructor flag
		// only when assertions are enabled.
		boolean clientSide = s.func_130014_f_().field_72995_K;
		assert clientSide == this.clientSide;
		
		for(Command command : (List<Command>)CommandRegistry.getInstance().commands)
		{
			if(clientSide && !command.isClientSide())
				continue;
			
			if(!clientSide && !command.isServerSide())
				continue;
			
			for(String tab_completion : (Collection<String>)command.getTabCompletions())
			{
				List tabCompletionList = Utf8.split(tab_completion);
				
				List sampler_args = new ArrayList();
				Map sampler_options = new HashMap();
				
				// Parsing starts at index 0 because, unlike a typed /sampler line, there is no
				// subcommand name in front of the arguments.
				SubcommandBase.parseArgs(tabCompletionList, 0, sampler_args, sampler_options);
				
				try
				{
					// A rejected argument check is turned into an exception, so it is reported and
					// counted like any other failure.
					if(!command.checkArgs(sampler_args, sampler_options))
						throw new RuntimeException("args rejected");
					
					command.execute(sender, sampler_args, sampler_options);
				}
				catch(Throwable t)
				{
					sender.sendMessage("Invoking %s with %s failed: %s.", command.getName(), tab_completion, t.getMessage());
					SamplingMod.logger.warn(String.format("Test for %s with %s failed.", command.getName(), tab_completion), t);
					errors += 1;
				}
			}
		}
		
		// The count covers every failed run across all subcommands, so two failing strings on one
		// subcommand count as 2.
		sender.sendMessage("Test completed, %d errors.", errors);
	}
}
