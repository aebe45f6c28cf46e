/*
 * Reports how many classes two class loaders hold by reading ClassLoader's private classes field
 * reflectively and taking its size. IntParser.findField can reach that field even where plain
 * reflection hides it.
 */
package sampler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.world.World;

/**
 * Counts the classes loaded by the system class loader and by the game's class loader.
 */
public final class ClassCommand extends Command
{
	@Override
	public final String getName()
	{
		return "classes";
	}
	
	@Override
	protected final Collection<String> getTabCompletions()
	{
		return Arrays.asList("");
	}
	
	@Override
	public final boolean checkArgs(List<String> args, Map<String, String> options)
	{
		return this.checkArgs(args, options, 0, 0);
	}
	
	@Override
	public final void execute(CommandSender sender, List<String> args, Map<String, String> options)
	{
		// Looked up on every run; findField throws a RuntimeException if no declared field has
		// this name.
		Field field = IntParser.findField(ClassLoader.class, "classes");
		// The game's loader is the one that loaded World; both values are cast to Collection, so
		// the field must hold one.
		sender.sendMessage("Loaded classes: %d by the system class loader, %d by the game's class loader.", ((Collection<?>)IntParser.getValue(field, ClassLoader.getSystemClassLoader())).size(), ((Collection<?>)IntParser.getValue(field, World.class.getClassLoader())).size());
	}
}
