// Stand-in for Minecraft 1.10.2's /setblock: only "/setblock <x> <y> <z> <block>".
package net.minecraft.command.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

public class CommandSetBlock extends CommandBase
{
	@Override
	public String func_71517_b()
	{
		return "setblock";
	}

	@Override
	public int func_82362_a()
	{
		return 2;
	}

	@Override
	public String func_71518_a(ICommandSender sender)
	{
		return "/setblock <x> <y> <z> <block>";
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
	{
		// Exactly four arguments are taken here, with no ~ coordinates, data value, mode or tag,
		// all of which the real command accepts.
		if(args.length != 4)
			throw new WrongUsageException(func_71518_a(sender));
		BlockPos pos = new BlockPos(parseInt(args[0]), parseInt(args[1]), parseInt(args[2]));
		Block block = Block.field_149771_c.func_82594_a(new ResourceLocation(args[3]));
		if(block == null)
			throw new CommandException("There is no such block with name %s", args[3]);
		if(!sender.func_130014_f_().func_180501_a(pos, block.func_176223_P(), 3))
			throw new CommandException("Cannot place block outside of the world");
		sender.func_145747_a(new TextComponentString("Block placed"));
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos)
	{
		// Coordinate arguments get no suggestions here, unlike the real command, which offers a
		// block position for them.
		if(args.length != 4)
			return Collections.emptyList();
		List<String> names = new ArrayList<String>();
		for(ResourceLocation name : Block.field_149771_c.func_148742_b())
			names.add(name.getPath());
		return func_71530_a(args, names.toArray(new String[0]));
	}

	private static int parseInt(String text) throws CommandException
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch(NumberFormatException e)
		{
			throw new CommandException("'%s' is not a valid number", text);
		}
	}
}
