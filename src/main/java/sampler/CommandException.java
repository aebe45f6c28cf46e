/*
 * Checked exception carrying a message, which can be built directly or with String.format from a
 * format and arguments.
 */
package sampler;

public final class CommandException extends Exception
{
	public CommandException(String message)
	{
		super(message);
	}
	
	public CommandException(String format, Object... args)
	{
		this(String.format(format, args));
	}
}
