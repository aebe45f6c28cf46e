// Stand-in for FML's start-up: loads the coremod and its @Mod, then runs a dedicated server or a client.
package net.minecraftforge.fml.common.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.FMLModContainer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.LoaderState.ModState;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/** Keeps to FML classes until the coremod is constructed, so that its transformers see every game class. */
public class FMLStart
{
	private static final Logger LOGGER = LogManager.getLogger("FML");

	public static void main(String[] args) throws Exception
	{
		boolean client = false;
		File gameDir = new File(".");
		for(int i = 0; i < args.length; i++)
		{
			if(args[i].equals("--client"))
				client = true;
			else if(args[i].equals("--gameDir") && i + 1 < args.length)
				gameDir = new File(args[++i]);
		}
		FMLCommonHandler.instance().setSide(client ? Side.CLIENT : Side.SERVER);
		LaunchClassLoader loader = (LaunchClassLoader)Thread.currentThread().getContextClassLoader();
		Loader modLoader = Loader.instance();
		modLoader.addMod(new DummyModContainer("minecraft", "Minecraft", "1.10.2"), ModState.CONSTRUCTED);
		modLoader.addMod(new DummyModContainer("mcp", "Minecraft Coder Pack", "9.19"), ModState.CONSTRUCTED);
		modLoader.addMod(new DummyModContainer("FML", "Forge Mod Loader", "8.0.99.99"), ModState.CONSTRUCTED);
		modLoader.addMod(new DummyModContainer("forge", "Minecraft Forge", ForgeVersion.getVersion()), ModState.CONSTRUCTED);
		List<File> modSources = new ArrayList<File>();
		Set<String> seen = new HashSet<String>();
		Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
		while(manifests.hasMoreElements())
		{
			URL url = manifests.nextElement();
			File source = sourceOf(url);
			if(source == null || !seen.add(source.getCanonicalPath()))
				continue;
			Attributes attributes;
			InputStream in = url.openStream();
			try
			{
				attributes = new Manifest(in).getMainAttributes();
			}
			finally
			{
				in.close();
			}
			String pluginName = attributes.getValue("FMLCorePlugin");
			if(pluginName == null)
				continue;
			LOGGER.info("Loading coremod " + pluginName + " from " + source);
			Class<?> pluginClass = Class.forName(pluginName, false, loader);
			IFMLLoadingPlugin.TransformerExclusions exclusions = pluginClass.getAnnotation(IFMLLoadingPlugin.TransformerExclusions.class);
			if(exclusions != null)
			{
				for(String exclusion : exclusions.value())
					loader.addTransformerExclusion(exclusion);
			}
			// Only the constructor runs here; FML's coremod loading also calls injectData and
			// registers the transformers named by getASMTransformerClass with the class loader.
			pluginClass.getConstructor().newInstance();
			if("true".equalsIgnoreCase(attributes.getValue("FMLCorePluginContainsFMLMod")))
				modSources.add(source);
		}
		// @Mod classes come only from coremod sources marked FMLCorePluginContainsFMLMod; FML also
		// finds mods in the mods folder and on the classpath.
		for(File source : modSources)
		{
			Set<String> packages = new TreeSet<String>();
			for(String modClass : scan(source, packages))
			{
				LOGGER.info("Loading mod " + modClass + " from " + source);
				Object mod = Class.forName(modClass, true, loader).getConstructor().newInstance();
				modLoader.addMod(new FMLModContainer(mod, source, packages), ModState.CONSTRUCTED);
			}
		}
		Minecraft minecraft = client ? new Minecraft(gameDir) : null;
		modLoader.fireModEvent(new FMLPreInitializationEvent());
		// Only the pre-init event reaches mods; FML also fires FMLInitializationEvent and
		// FMLPostInitializationEvent before mods become AVAILABLE.
		modLoader.setAllStates(ModState.PREINITIALIZED);
		modLoader.setAllStates(ModState.AVAILABLE);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		if(client)
			runClient(minecraft, input);
		else
			runServer(gameDir, input);
		System.exit(0);
	}

	private static void runServer(File gameDir, BufferedReader input) throws Exception
	{
		DedicatedServer server = new DedicatedServer(gameDir);
		server.startServerThread();
		server.awaitStarted();
		for(String line; (line = input.readLine()) != null && !isStop(line); )
		{
			if(!line.trim().isEmpty() || line.endsWith("\t"))
				server.handleConsoleInput(line);
		}
		server.stopServer();
	}

	private static void runClient(Minecraft minecraft, BufferedReader input) throws Exception
	{
		minecraft.startClientThread();
		minecraft.awaitJoined();
		for(String line; (line = input.readLine()) != null && !isStop(line); )
		{
			if(!line.trim().isEmpty() || line.endsWith("\t"))
				minecraft.handleInput(line);
		}
		minecraft.shutdown();
	}

	private static boolean isStop(String line)
	{
		return !line.endsWith("\t") && (line.trim().equals("stop") || line.trim().equals("/stop"));
	}

	/** The jar or directory that holds a manifest, or null when it is neither. */
	private static File sourceOf(URL manifest) throws IOException, URISyntaxException
	{
		if(manifest.getProtocol().equals("jar"))
			return new File(((JarURLConnection)manifest.openConnection()).getJarFileURL().toURI());
		if(manifest.getProtocol().equals("file"))
			return new File(manifest.toURI()).getParentFile().getParentFile();
		return null;
	}

	/** Reads every class of a jar or directory with ASM: collects their packages, returns the @Mod classes. */
	private static List<String> scan(File source, Set<String> packages) throws IOException
	{
		List<String> mods = new ArrayList<String>();
		if(source.isDirectory())
		{
			List<Path> files;
			Stream<Path> walk = Files.walk(source.toPath());
			try
			{
				files = walk.filter(path -> path.toString().endsWith(".class")).collect(Collectors.toList());
			}
			finally
			{
				walk.close();
			}
			for(Path file : files)
				inspect(Files.readAllBytes(file), packages, mods);
		}
		else
		{
			JarFile jar = new JarFile(source);
			try
			{
				for(JarEntry entry : Collections.list(jar.entries()))
				{
					if(!entry.getName().endsWith(".class") || entry.getName().startsWith("META-INF/"))
						continue;
					InputStream in = jar.getInputStream(entry);
					try
					{
						inspect(LaunchClassLoader.readFully(in), packages, mods);
					}
					finally
					{
						in.close();
					}
				}
			}
			finally
			{
				jar.close();
			}
		}
		return mods;
	}

	private static void inspect(byte[] bytes, Set<String> packages, final List<String> mods)
	{
		ClassReader reader = new ClassReader(bytes);
		final String name = reader.getClassName().replace('/', '.');
		if(name.endsWith("module-info") || name.endsWith("package-info"))
			return;
		if(name.lastIndexOf('.') > 0)
			packages.add(name.substring(0, name.lastIndexOf('.')));
		reader.accept(new ClassVisitor(Opcodes.ASM9)
		{
			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
			{
				if(descriptor.equals("Lnet/minecraftforge/fml/common/Mod;"))
					mods.add(name);
				return null;
			}
		}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
	}
}
