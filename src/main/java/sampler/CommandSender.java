/*
 * Wraps a game command sender so subcommands can read its world, side and entity and send it chat
 * text. A message goes straight to the sender when func_152345_ab on the proxy's thread listener
 * for the sender's world is true; otherwise it is queued on that listener as a ChatMessageTask.
 */
package sampler;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public final class CommandSender
{
	final ICommandSender sender;
	
	CommandSender(ICommandSender sender)
	{
		this.sender = sender;
	}
	
	public final boolean isClientSide()
	{
		return this.sender.func_130014_f_().field_72995_K;
	}
	
	public final World getWorld()
	{
		return this.sender.func_130014_f_();
	}
	
	public final Entity getSenderEntity()
	{
		return this.sender.func_174793_f();
	}
	
	public final void sendMessage(String text)
	{
		TextComponentString component = new TextComponentString(text);
		
		IThreadListener tl = SamplingMod.proxy.getThreadListener(this.sender.func_130014_f_());
		if(tl.func_152345_ab())
			this.sender.func_145747_a(component);
		else
			tl.func_152344_a(new ChatMessageTask(this, component));
	}
	
	/**
	 * A call with only a string resolves to the single-argument overload, so that text is never
	 * passed through String.format.
	 */
	public final void sendMessage(String format, Object... args)
	{
		this.sendMessage(String.format(format, args));
	}
}
