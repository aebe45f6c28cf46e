// Stand-in for Minecraft 1.10.2's WrongUsageException: its message is the usage, shown as "Usage: ...".
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException
{
	public WrongUsageException(String message, Object... args)
	{
		super(message, args);
	}
}
