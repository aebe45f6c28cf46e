package sampler;

/**
 * Starts the frame graph's world render update clock from zero, so that frames drawn before the
 * first chunk update show no update time.
 */
final class ClockInit
{
	/**
	 * Only constructing it has an effect; the instance holds nothing.
	 */
	ClockInit()
	{
		MetricRegistry.counter("wrUpdateTime").set(0);
	}
}
