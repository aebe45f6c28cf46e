package sampler;

/**
 * An API a package declares: what it provides, its version and its owner.
 */
public final class ApiInfo
{
	/**
	 * Mutable public fields, null until a caller sets them.
	 */
	public String provides;
	public String version;
	public String owner;
}
