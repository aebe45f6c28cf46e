/*
 * Keeps at most one watchdog thread in a static field: start does nothing while one exists and
 * otherwise launches a daemon thread, and stop sets its stopped flag, interrupts it and clears the
 * field.
 */
package sampler;

public final class SamplingControl
{
	/**
	 * Milliseconds from the sampler.stallTime property, defaulting to 30000 and raised to at least
	 * 51.
	 */
	static final long stallTime = Math.max(51, Long.valueOf(System.getProperty("sampler.stallTime", "30000")));
	private static WatchdogThread watchdog;
	
	public static void start()
	{
		if(watchdog != null)
			return;
		
		watchdog = new WatchdogThread();
		watchdog.setDaemon(true);
		watchdog.start();
	}
	
	public static void stop()
	{
		if(watchdog == null)
			return;
		
		watchdog.stopped = true;
		watchdog.interrupt();
		watchdog = null;
	}
	
	public static void interruptWatchdog() { watchdog.interrupt(); }
}
