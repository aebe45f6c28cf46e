// Stand-in for FML's ModContainer: what the loader knows about one mod.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.Set;

public interface ModContainer
{
	String getModId();

	String getName();

	String getVersion();

	File getSource();

	Object getMod();

	Set<String> getOwnedPackages();
}
