// Stand-in for FML's FMLModContainer: holds an @Mod object and calls its annotated methods.
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.common.network.NetworkCheckHandler;
import net.minecraftforge.fml.relauncher.Side;

public class FMLModContainer implements ModContainer
{
	private final Object mod;
	private final Mod info;
	private final File source;
	private final Set<String> packages;

	public FMLModContainer(Object mod, File source, Set<String> packages)
	{
		this.mod = mod;
		this.info = mod.getClass().getAnnotation(Mod.class);
		this.source = source;
		this.packages = Collections.unmodifiableSet(packages);
	}

	public String getModId()
	{
		return info.modid();
	}

	public String getName()
	{
		return info.name();
	}

	public String getVersion()
	{
		return info.version();
	}

	public File getSource()
	{
		return source;
	}

	public Object getMod()
	{
		return mod;
	}

	public Set<String> getOwnedPackages()
	{
		return packages;
	}

	/** Calls the mod's @Mod.EventHandler methods whose parameter accepts the event. */
	public void handleEvent(Object event)
	{
		for(Method method : mod.getClass().getDeclaredMethods())
		{
			Class<?>[] params = method.getParameterTypes();
			if(method.isAnnotationPresent(Mod.EventHandler.class) && params.length == 1 && params[0].isInstance(event))
				call(method, event);
		}
	}

	/** Calls the mod's @NetworkCheckHandler methods; false if one of them refuses the remote mod list. */
	public boolean checkRemote(Map<String, String> remoteMods, Side remoteSide)
	{
		for(Method method : mod.getClass().getDeclaredMethods())
		{
			if(method.isAnnotationPresent(NetworkCheckHandler.class) && Boolean.FALSE.equals(call(method, remoteMods, remoteSide)))
				return false;
		}
		// Gives true when no @NetworkCheckHandler method is declared, whatever mods or versions
		// the remote side sends; FML instead compares the remote version of the mod with
		// acceptableRemoteVersions.
		return true;
	}

	private Object call(Method method, Object... args)
	{
		try
		{
			method.setAccessible(true);
			return method.invoke(mod, args);
		}
		catch(InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if(cause instanceof RuntimeException)
				throw (RuntimeException)cause;
			if(cause instanceof Error)
				throw (Error)cause;
			throw new RuntimeException(cause);
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
