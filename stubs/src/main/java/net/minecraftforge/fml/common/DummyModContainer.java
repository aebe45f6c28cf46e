// Stand-in for FML's DummyModContainer: a container for built-in parts (minecraft, mcp, FML, forge).
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.Collections;
import java.util.Set;

public class DummyModContainer implements ModContainer
{
	private final String modId;
	private final String name;
	private final String version;

	public DummyModContainer(String modId, String name, String version)
	{
		this.modId = modId;
		this.name = name;
		this.version = version;
	}

	public String getModId()
	{
		return modId;
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}

	public File getSource()
	{
		return null;
	}

	public Object getMod()
	{
		return null;
	}

	public Set<String> getOwnedPackages()
	{
		return Collections.emptySet();
	}
}
