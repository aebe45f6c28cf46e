// Stand-in for Minecraft 1.10.2's CommandException: a message (a format when it has args) for the sender.
package net.minecraft.command;

public class CommandException extends Exception
{
	private final Object[] errorObjects;

	public CommandException(String message, Object... args)
	{
		super(message);
		this.errorObjects = args;
	}

	public Object[] getErrorObjects()
	{
		return errorObjects;
	}
}
