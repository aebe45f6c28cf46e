package sampler;

/**
 * The client's frame, world render update and client tick times in milliseconds, oldest first;
 * empty on a server.
 */
public final class TickSamples
{
	public final double[] frameTimes;
	public final double[] updateTimes;
	public final double[] clientTimes;
	
	/**
	 * The arrays are stored as given, not copied.
	 */
	public TickSamples(double[] frameTimes, double[] updateTimes, double[] clientTimes)
	{
		this.frameTimes = frameTimes;
		this.updateTimes = updateTimes;
		this.clientTimes = clientTimes;
	}
	
	public TickSamples()
	{
		// Zero-length arrays rather than null, so readers need no null checks.
		this(new double[0], new double[0], new double[0]);
	}
}
