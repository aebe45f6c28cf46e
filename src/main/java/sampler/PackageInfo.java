package sampler;

import java.util.List;

/**
 * A loaded package and the APIs it declares.
 */
public final class PackageInfo
{
	/**
	 * Name of the loaded package; apis lists the APIs it declares.
	 */
	public String name;
	public List<ApiInfo> apis;
}
