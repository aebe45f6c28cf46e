// Stand-in for launchwrapper's LaunchClassLoader: loads child-first and runs the class transformers.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class LaunchClassLoader extends URLClassLoader
{
	static
	{
		ClassLoader.registerAsParallelCapable();
	}

	private final List<IClassTransformer> transformers = new CopyOnWriteArrayList<IClassTransformer>();
	private final Set<String> classLoaderExceptions = new CopyOnWriteArraySet<String>();
	private final Set<String> transformerExceptions = new CopyOnWriteArraySet<String>();

	public LaunchClassLoader(URL[] sources, ClassLoader parent)
	{
		super(sources, parent);
		// javax. and org.objectweb.asm. go to the parent here; the real loader defines them itself
		// and only keeps them from its transformers.
		for(String prefix : new String[] { "java.", "javax.", "sun.", "jdk.", "com.sun.", "net.minecraft.launchwrapper.", "org.apache.logging.", "org.objectweb.asm." })
			classLoaderExceptions.add(prefix);
	}

	public void addTransformerExclusion(String prefix)
	{
		transformerExceptions.add(prefix);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		if(startsWithAny(name, classLoaderExceptions))
			return getParent().loadClass(name);
		synchronized(getClassLoadingLock(name))
		{
			Class<?> loaded = findLoadedClass(name);
			if(loaded == null)
			{
				String path = name.replace('.', '/') + ".class";
				URL url = findResource(path);
				if(url == null)
					return getParent().loadClass(name);
				loaded = define(name, path, url);
			}
			if(resolve)
				resolveClass(loaded);
			return loaded;
		}
	}

	private Class<?> define(String name, String path, URL url) throws ClassNotFoundException
	{
		byte[] bytes;
		URL source;
		try
		{
			InputStream in = url.openStream();
			try
			{
				bytes = readFully(in);
			}
			finally
			{
				in.close();
			}
			String spec = url.toString();
			source = new URL(spec.startsWith("jar:") ? spec.substring(4, spec.indexOf("!/")) : spec.substring(0, spec.length() - path.length()));
		}
		catch(IOException e)
		{
			throw new ClassNotFoundException(name, e);
		}
		if(!startsWithAny(name, transformerExceptions))
		{
			for(IClassTransformer transformer : transformers)
				bytes = transformer.transform(name, name, bytes);
		}
		if(bytes == null)
			throw new ClassNotFoundException(name);
		int dot = name.lastIndexOf('.');
		if(dot > 0 && getPackage(name.substring(0, dot)) == null)
		{
			try
			{
				definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
			}
			catch(IllegalArgumentException alreadyDefined)
			{
			}
		}
		return defineClass(name, bytes, 0, bytes.length, new CodeSource(source, (CodeSigner[])null));
	}

	private static boolean startsWithAny(String name, Set<String> prefixes)
	{
		for(String prefix : prefixes)
		{
			if(name.startsWith(prefix))
				return true;
		}
		return false;
	}

	public static byte[] readFully(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for(int read; (read = in.read(buffer)) != -1; )
			out.write(buffer, 0, read);
		return out.toByteArray();
	}
}
