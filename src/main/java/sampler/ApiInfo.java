package sampler;

/**
 * An API a package declares: name is what it provides, vendor its owner.
 */
public final class ApiInfo
{
	public String name;
	public String version;
	public String vendor;
}
