package sampler;

import java.util.Set;

/**
 * A loaded mod as the report lists it: description holds the mod's loader state, order the class
 * id of its container, hash the name of its file, icon the SHA-256 digest of that file and
 * dependencies the packages it owns.
 */
public final class ModInfo
{
	public String modId;
	public String name;
	public String version;
	public String description;
	public int order;
	public String hash;
	public byte[] icon;
	public Set<String> dependencies;
}
