/*
 * Pairs two arrays of samples, times and cpuTimes, stored exactly as passed in.
 */
package sampler;

public final class SampleSet
{
	public final double[] times;
	public final double[] cpuTimes;
	
	public SampleSet(double[] times, double[] cpuTimes)
	{
		this.times = times;
		this.cpuTimes = cpuTimes;
	}
}
