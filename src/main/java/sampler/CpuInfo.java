package sampler;

/**
 * One processor of the report's processor list, as CpuProbe reads it; a figure that is unknown is
 * -1.
 */
public final class CpuInfo
{
	public final int packageId;
	public final String vendor;
	public final int family;
	public final int model;
	public final int stepping;
	public final int maxFreq;
	/** The model name. */
	public final String name;
	public final int l2Cache;
	public final int l3Cache;
	public final int physicalCount;
	public final int logicalCount;
	
	/**
	 * Arguments come in field order; with this many ints a swapped pair still compiles, so call
	 * sites need care.
	 */
	public CpuInfo(int packageId, String vendor, int family, int model, int stepping, int maxFreq, String name, int l2Cache, int l3Cache, int physicalCount, int logicalCount)
	{
		this.packageId = packageId;
		this.vendor = vendor;
		this.family = family;
		this.model = model;
		this.stepping = stepping;
		this.maxFreq = maxFreq;
		this.name = name;
		this.l2Cache = l2Cache;
		this.l3Cache = l3Cache;
		this.physicalCount = physicalCount;
		this.logicalCount = logicalCount;
	}
}
