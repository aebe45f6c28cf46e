package sampler;

public final class SampleSet
{
	public final double[] xValues;
	public final double[] yValues;
	
	/**
	 * Keeps the given arrays themselves, not copies of them.
	 */
	private SampleSet(double[] x, double[] y)
	{
		this.xValues = x;
		this.yValues = y;
	}
	
	/* The byte parameter only tells this constructor apart from the private one. */
	public SampleSet(double[] x, double[] y, byte marker)
	{
		this(x, y);
	}
}
