package sampler;

import java.lang.management.GarbageCollectorMXBean;
import java.util.Arrays;
import java.util.List;

/**
 * One garbage collector: its collection count, the time spent collecting and the memory pools it
 * manages.
 */
public final class ClassLoaderInfo
{
	public final String name;
	public final long count;
	public final long timeMs;
	public final List<String> poolNames;
	
	public ClassLoaderInfo(GarbageCollectorMXBean collector)
	{
		this.name = collector.getName();
		this.count = collector.getCollectionCount();
		// Milliseconds, as the bean gives them; the count and the time are -1 when the collector
		// doesn't report them.
		this.timeMs = collector.getCollectionTime();
		// A fixed-size list backed by the bean's array; adding or removing throws.
		this.poolNames = Arrays.asList(collector.getMemoryPoolNames());
	}
}
