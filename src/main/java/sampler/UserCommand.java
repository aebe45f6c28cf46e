/*
 * Answers lookat for a player sender by ray-tracing the player's view and reporting the block's
 * name, its x/y/z position and the class of the tile entity there, if any.
 */
package sampler;

import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

/**
 * Names the block, and its tile entity, that the sending player looks at.
 */
public final class UserCommand extends Command
{
	@Override
	public final String getName()
	{
		return "lookat";
	}
	
	@Override
	public final boolean checkArgs(List<String> args, Map<String, String> options)
	{
		return this.checkArgs(args, options, 0, 0);
	}
	
	@Override
	public final void execute(CommandSender sender, List<String> args, Map<String, String> options) throws CommandException
	{
		Entity entity = sender.getSenderEntity();
		// Senders that are not players, such as the console, get an error rather than a message.
		if(!(entity instanceof EntityPlayer))
			throw new CommandException("Only a player can look at something.");
		
		RayTraceResult result = FileUtil.rayTraceLook((EntityPlayer)entity);
		// A miss or a hit on an entity is not an error; the player just gets a plain message.
		if(result == null || result.field_72313_a != RayTraceResult.Type.BLOCK)
		{
			sender.sendMessage("Not looking at a block.");
			return;
		}
		
		World world = entity.func_130014_f_();
		BlockPos pos = result.func_178782_a();
		// Many blocks have no tile entity, so null shows as none; for a chest at 8/64/8 the line
		// reads Looking at Chest at 8/64/8, tile entity: net.minecraft.tileentity.TileEntityChest.
		TileEntity tileEntity = world.func_175625_s(pos);
		sender.sendMessage("Looking at %s at %d/%d/%d, tile entity: %s.", world.func_180495_p(pos).func_177230_c().func_149732_F(), pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), tileEntity == null ? "none" : tileEntity.getClass().getName());
	}
}
