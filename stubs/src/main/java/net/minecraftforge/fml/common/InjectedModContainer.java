// Stand-in for FML's InjectedModContainer: wraps another container, e.g. one found next to a coremod.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.Set;

public class InjectedModContainer implements ModContainer
{
	public final ModContainer wrappedContainer;
	private final File source;

	public InjectedModContainer(ModContainer wrappedContainer, File source)
	{
		this.wrappedContainer = wrappedContainer;
		this.source = source;
	}

	public String getModId()
	{
		return wrappedContainer.getModId();
	}

	public String getName()
	{
		return wrappedContainer.getName();
	}

	public String getVersion()
	{
		return wrappedContainer.getVersion();
	}

	public File getSource()
	{
		return source != null ? source : wrappedContainer.getSource();
	}

	public Object getMod()
	{
		return wrappedContainer.getMod();
	}

	public Set<String> getOwnedPackages()
	{
		return wrappedContainer.getOwnedPackages();
	}
}
