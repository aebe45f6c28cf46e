package sampler;

/**
 * The facts of one sampling session, stored beside its samples: when it started and ended
 * (milliseconds since the epoch; the end is the export time while it still runs), how many
 * samples it took, its interval in microseconds and whether frames carry line numbers.
 */
public final class Environment
{
	public final long startTime;
	/**
	 * For a session still running this is the export time, so two exports can differ.
	 */
	public final long endTime;
	public final int sampleCount;
	public final int interval;
	public final boolean lineNumbers;
	
	public Environment(long startTime, long endTime, int sampleCount, int interval, boolean lineNumbers)
	{
		this.startTime = startTime;
		this.endTime = endTime;
		this.sampleCount = sampleCount;
		this.interval = interval;
		this.lineNumbers = lineNumbers;
	}
}
