package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A subcommand of /sampler and /csampler. Its arguments arrive as plain values and a map of
 * "--key[=value]" options with lowercase keys.
 */
public abstract class Command
{
	public abstract String getName();
	
	/**
	 * What follows the name in the usage line, empty when nothing does.
	 */
	public String getUsage()
	{
		return "";
	}
	
	/**
	 * The argument lines the in-development test runs this command with; none by default.
	 */
	protected Collection<String> getTabCompletions()
	{
		return Collections.emptyList();
	}
	
	/**
	 * By default a command runs on both sides and only for operators.
	 */
	public boolean isServerSide()
	{
		return true;
	}
	
	public boolean isClientSide()
	{
		return true;
	}
	
	public boolean isOpOnly()
	{
		return true;
	}
	
	/**
	 * The level a server-side sender needs: 4, the operator level, for an operator-only command,
	 * else 0.
	 */
	public int getPermissionLevel()
	{
		return this.isOpOnly() ? 4 : 0;
	}
	
	public abstract boolean checkArgs(List<String> args, Map<String, String> options);
	
	/**
	 * True when there are min to max plain arguments and every option is one of allowedOptions.
	 */
	protected final boolean checkArgs(List<String> args, Map<String, String> options, int min, int max, String... allowedOptions)
	{
		// Option keys arrive lowercase, so allowedOptions must be lowercase too; with none
		// allowed, any option fails the check.
		return args.size() >= min && args.size() <= max && Arrays.asList(allowedOptions).containsAll(options.keySet());
	}
	
	public abstract void execute(CommandSender sender, List<String> args, Map<String, String> options) throws CommandException;
	
	/**
	 * Turns IntParser's NumberFormatException into a CommandException that names the bad value.
	 */
	protected static int parseInt(String value) throws CommandException
	{
		try
		{
			return IntParser.parseInt(value);
		}
		catch(NumberFormatException e)
		{
			throw new CommandException("%s is not a valid number.", value);
		}
	}
}
