/*
 * Reports memory and runtime figures for the memory command. collectMemoryInfo optionally requests
 * a garbage collection and fills a JvmInfo from the platform MXBeans, the root thread group and
 * the proxy's buffer count. It then adds process sizes from /proc/self/status when readable, and
 * system RAM and swap figures through IntParser's reflective OS bean. Sizes it cannot obtain stay
 * at -1, and execute uses those markers to skip lines it cannot fill.
 */
package sampler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.BufferPoolMXBean;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MemoryCommand extends Command {

	@Override
	public final String getName() {
	return "memory";
	}

	@Override
	public final String getUsage() {
	return "[--gc]";
	}

	@Override
	protected final Collection getTabCompletions() {
	return Arrays.asList("", "--gc");
	}

	@Override
	public final boolean checkArgs(List args, Map flags) {
	// No positional arguments are accepted; gc is the only allowed flag, and its presence alone
	// turns on the collection.
	return checkArgs(args, flags, 0, 0, new String[] { "gc" });
	}

	@Override
	public final void execute(CommandSender sender, List args, Map flags) {
	JvmInfo stats = collectMemoryInfo(flags.containsKey("gc"));

	// Megabytes here are 1,000,000 bytes with truncation, so 268435456 bytes shows as 268; a max
	// of -1, which MemoryUsage reports when undefined, shows as 0.
	sender.sendMessage("Heap: %d / %s MB (max. %d MB).", Long.valueOf(stats.heap.getUsed() / 1000000L), Long.valueOf(stats.heap.getCommitted() / 1000000L), Long.valueOf(stats.heap.getMax() / 1000000L));
	sender.sendMessage("Non heap: %d / %d MB (max. %d MB).", Long.valueOf(stats.nonHeap.getUsed() / 1000000L), Long.valueOf(stats.nonHeap.getCommitted() / 1000000L), Long.valueOf(stats.nonHeap.getMax() / 1000000L));

	for (BufferPoolInfo pool : stats.pools) {
	sender.sendMessage("Pool %s: %d buffers using %d MB (capacity %d MB).", pool.name, Long.valueOf(pool.count), Long.valueOf(pool.memoryUsed / 1000000L), Long.valueOf(pool.totalCapacity / 1000000L));
	}

	sender.sendMessage("Classes: %d, loaded %d, unloaded %d", Integer.valueOf(stats.loadedClassCount), Long.valueOf(stats.totalLoadedClassCount), Long.valueOf(stats.unloadedClassCount));
	sender.sendMessage("MC display lists: %d, threads: %d.", Integer.valueOf(stats.displayListCount), Integer.valueOf(stats.threadCount));
	// rss stays -1 unless /proc supplied VmRSS, in which case the three process sizes are shown
	// together; otherwise only a virtual size from either source is shown.
	if (stats.rss != -1L) {
	sender.sendMessage("Total: %d MB in RAM, %d MB in SWAP (virtual %d MB).", Long.valueOf(stats.rss / 1000000L), Long.valueOf(stats.swap / 1000000L), Long.valueOf(stats.virtual / 1000000L));
	} else if (stats.virtual != -1L) {
	sender.sendMessage("Total virtual: %d MB.", Long.valueOf(stats.virtual / 1000000L));
	}
	if (stats.ramFree != -1L) {
	sender.sendMessage("System: RAM %d / %d MB, SWAP %d / %d MB.", Long.valueOf((stats.ramTotal - stats.ramFree) / 1000000L), Long.valueOf(stats.ramTotal / 1000000L), Long.valueOf((stats.swapTotal - stats.swapFree) / 1000000L), Long.valueOf(stats.swapTotal / 1000000L));
	}
	for (ClassLoaderInfo gcInfo : stats.gcInfos) {
	// Collector time is given as parts per million of JVM uptime; for example, 1500 ms of GC over
	// 3000000 ms of uptime gives 500 ppm.
	sender.sendMessage("GC %s: %dx in %d ms (%d ppm of uptime).", gcInfo.name, Long.valueOf(gcInfo.count), Long.valueOf(gcInfo.timeMs), Long.valueOf(gcInfo.timeMs * 1000000L / stats.uptime));
	}
	}

	public static JvmInfo collectMemoryInfo(boolean forceGC) {
	if (forceGC) {
	// The collection is requested before any reading, so the figures below reflect the state after
	// the attempt.
	System.gc();
	}
	JvmInfo stats = new JvmInfo();
	MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
	stats.heap = memoryMXBean.getHeapMemoryUsage();
	stats.nonHeap = memoryMXBean.getNonHeapMemoryUsage();
	List<GarbageCollectorMXBean> gcMxBeans =ManagementFactory.getGarbageCollectorMXBeans();
	stats.gcInfos = new ArrayList(gcMxBeans.size());
	for (GarbageCollectorMXBean mxBean : gcMxBeans) {
	stats.gcInfos.add(new ClassLoaderInfo(mxBean));
	}
	stats.uptime = ManagementFactory.getRuntimeMXBean().getUptime();
	List<BufferPoolMXBean> poolMxBeans = ManagementFactory.getPlatformMXBeans(BufferPoolMXBean.class);
	stats.pools = new ArrayList(poolMxBeans.size());
	for (BufferPoolMXBean mxBean : poolMxBeans) {
	stats.pools.add(new BufferPoolInfo(mxBean));
	}
	ClassLoadingMXBean classLoadingMxBean = ManagementFactory.getClassLoadingMXBean();
	stats.loadedClassCount = classLoadingMxBean.getLoadedClassCount();
	stats.totalLoadedClassCount = classLoadingMxBean.getTotalLoadedClassCount();
	stats.unloadedClassCount = classLoadingMxBean.getUnloadedClassCount();

	ThreadGroup rootThreadGroup;
	// Climbs to the thread group with no parent, so activeCount estimates threads across the whole
	// JVM rather than only the caller's group.
	for (rootThreadGroup = Thread.currentThread().getThreadGroup(); rootThreadGroup.getParent() != null; rootThreadGroup = rootThreadGroup.getParent()) {
	;
	}
	stats.threadCount = rootThreadGroup.activeCount();
	stats.displayListCount = SamplingMod.proxy.countAllocatedBuffers();

	// -1 marks a size not found; the /proc reading and the OS bean fill these where available.
	stats.rss = -1L;
	stats.swap = -1L;
	stats.virtual = -1L;
	if ((new File("/proc/self/status")).canRead()) {
	BufferedReader reader = null;
	try {
	reader = new BufferedReader(new FileReader(new File("/proc/self/status")));
	// Matches a name, a colon, whitespace and a kB figure; only VmSize, VmRSS and VmSwap are kept.
	Pattern pattern = Pattern.compile("(\\w+):\\s+(\\d+)\\s+kB");
	while (true) {
	String line = reader.readLine();
	if (line == null) {
	break;
	}
	Matcher matcher = pattern.matcher(line);
	if (matcher.matches()) {
	// Shifting left by 10 converts kB to bytes, so 123456 kB becomes 126418944 bytes.
	long size = Long.valueOf(matcher.group(2)).longValue() << 10;
	if (matcher.group(1).equals("VmSize")) {
	stats.virtual = size;
	} else if (matcher.group(1).equals("VmRSS")) {
	stats.rss = size;
	} else if (matcher.group(1).equals("VmSwap")) {
	stats.swap = size;
	}
	}
	}
	} catch (Exception e) {
	// A read or parse failure is printed, and the sizes read so far are kept.
	e.printStackTrace();
	} finally {
	try {
	if (reader != null) {
	reader.close();
	}
	} catch (IOException e) {}
	}
	}

	try {
	// The OS bean supplies the virtual size only when /proc did not.
	if (stats.virtual == -1L) {
	IntParser.initOsBean();
	stats.virtual = ((Long) IntParser.virtualMemoryMethod.invoke(IntParser.osBean)).longValue();
	}
	
	IntParser.initOsBean();
	stats.ramFree = ((Long) IntParser.freePhysicalMethod.invoke(IntParser.osBean)).longValue();
	
	IntParser.initOsBean();
	stats.ramTotal = ((Long) IntParser.totalPhysicalMethod.invoke(IntParser.osBean)).longValue();
	
	IntParser.initOsBean();
	stats.swapFree = ((Long) IntParser.freeSwapMethod.invoke(IntParser.osBean)).longValue();
	
	IntParser.initOsBean();
	stats.swapTotal = ((Long) IntParser.totalSwapMethod.invoke(IntParser.osBean)).longValue();
	} catch (Throwable e) {
	// Any failure among these reads sets all five values to -1, including a virtual size already
	// read from /proc, and execute then omits the system line.
	stats.ramFree = stats.ramTotal = stats.swapFree = stats.swapTotal = stats.virtual = -1L;
	}

	return stats;
	}

}
