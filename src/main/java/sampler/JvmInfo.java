package sampler;

import java.lang.management.MemoryUsage;
import java.util.List;

/**
 * Memory and runtime figures gathered by MemoryCommand.collectMemoryInfo; sizes are in bytes and
 * a figure that could not be read is -1.
 */
public final class JvmInfo
{
	public MemoryUsage heap;
	public MemoryUsage nonHeap;
	public List<BufferPoolInfo> pools;
	/** One entry per garbage collector. */
	public List<ClassLoaderInfo> gcInfos;
	/**
	 * The loaded count is an int and the totals longs, as the class loading bean gives them.
	 */
	public int loadedClassCount;
	public long totalLoadedClassCount;
	public long unloadedClassCount;
	public int threadCount;
	public int displayListCount;
	/** Milliseconds since the JVM started. */
	public long uptime;
	public long rss;
	public long swap;
	public long virtual;
	public long ramFree;
	public long ramTotal;
	public long swapFree;
	public long swapTotal;
}
