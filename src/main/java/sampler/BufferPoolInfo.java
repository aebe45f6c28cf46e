/*
 * Snapshot of one platform buffer pool: its name, buffer count, total capacity and memory used,
 * copied from its management bean once at construction.
 */
package sampler;

import java.lang.management.BufferPoolMXBean;

/**
 * Usage of one direct or mapped buffer pool.
 */
public final class BufferPoolInfo
{
	public final String name;
	public final long count;
	public final long totalCapacity;
	public final long memoryUsed;
	
	public BufferPoolInfo(BufferPoolMXBean pool)
	{
		this.name = pool.getName();
		this.count = pool.getCount();
		this.totalCapacity = pool.getTotalCapacity();
		this.memoryUsed = pool.getMemoryUsed();
	}
}
