package sampler;

/**
 * One processor of the report's processor list. The fields carry the report's thread-style
 * names; CpuProbe fills them by position: threadId = package id, threadName = vendor, cpuTime =
 * family, userTime = model, blockedCount = stepping, blockedTime = max. frequency, state = model
 * name, waitedCount = L2 cache, waitedTime = L3 cache, allocatedBytes = physical cores and
 * allocatedCount = logical processors, each -1 when unknown.
 */
public final class CpuInfo
{
	public final int threadId;
	public final String threadName;
	public final int cpuTime;
	public final int userTime;
	public final int blockedCount;
	public final int blockedTime;
	public final String state;
	public final int waitedCount;
	public final int waitedTime;
	public final int allocatedBytes;
	public final int allocatedCount;
	
	public CpuInfo(int threadId, String threadName, int cpuTime, int userTime, int blockedCount, int blockedTime, String state, int waitedCount, int waitedTime, int allocatedBytes, int allocatedCount)
	{
		this.threadId = threadId;
		this.threadName = threadName;
		this.cpuTime = cpuTime;
		this.userTime = userTime;
		this.blockedCount = blockedCount;
		this.blockedTime = blockedTime;
		this.state = state;
		this.waitedCount = waitedCount;
		this.waitedTime = waitedTime;
		this.allocatedBytes = allocatedBytes;
		this.allocatedCount = allocatedCount;
	}
}
