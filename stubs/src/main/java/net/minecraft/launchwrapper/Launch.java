// Stand-in for launchwrapper's Launch: builds the LaunchClassLoader and starts FML through it.
package net.minecraft.launchwrapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Launch
{
	public static Map<String, Object> blackboard = new HashMap<String, Object>();
	public static LaunchClassLoader classLoader;

	public static void main(String[] args) throws Throwable
	{
		List<URL> urls = new ArrayList<URL>();
		for(String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			if(!entry.isEmpty())
				urls.add(new File(entry).toURI().toURL());
		}
		classLoader = new LaunchClassLoader(urls.toArray(new URL[0]), Launch.class.getClassLoader());
		blackboard.put("fml.deobfuscatedEnvironment", Boolean.FALSE);
		Thread.currentThread().setContextClassLoader(classLoader);
		// No tweakers are read here; the real launcher builds tweak classes from its arguments and
		// starts their launch target instead.
		Class<?> start = Class.forName("net.minecraftforge.fml.common.launcher.FMLStart", false, classLoader);
		try
		{
			start.getMethod("main", String[].class).invoke(null, (Object)args);
		}
		catch(InvocationTargetException e)
		{
			throw e.getCause();
		}
	}
}
