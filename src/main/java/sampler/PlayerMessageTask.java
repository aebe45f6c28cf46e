/*
 * Holds a player and a chat component, and sends the component to that player when run;
 * ClientProxy uses it to defer a message to the client thread.
 */
package sampler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;

final class PlayerMessageTask implements Runnable
{
	private EntityPlayer player;
	private ITextComponent message;
	
	PlayerMessageTask(EntityPlayer player, ITextComponent message)
	{
		this.player = player;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		this.player.func_145747_a(this.message);
	}
}
