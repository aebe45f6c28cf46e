/*
 * Holds a sender and a prepared chat component, and on run hands the component to the wrapped game
 * sender's func_145747_a, so a message can be queued for another thread.
 */
package sampler;

import net.minecraft.util.text.TextComponentString;

final class ChatMessageTask implements Runnable
{
	private CommandSender sender;
	private TextComponentString message;
	
	ChatMessageTask(CommandSender sender, TextComponentString message)
	{
		this.sender = sender;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		this.sender.sender.func_145747_a(this.message);
	}
}
