package sampler;

import java.util.Set;

/**
 * A loaded mod as the report lists it: its loader state, the class id of its container, the name
 * and SHA-256 digest of its file, and the packages it owns.
 */
public final class ModInfo
{
	public String modId;
	public String name;
	public String version;
	public String state;
	public int classId;
	public String fileName;
	/**
	 * The raw 32-byte digest, not hex text.
	 */
	public byte[] fileHash;
	public Set<String> packages;
}
