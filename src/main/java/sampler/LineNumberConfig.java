package sampler;

/**
 * Whether sampled stack frames carry their line numbers; read by the sampling threads on every
 * sample.
 */
public final class LineNumberConfig
{
	/**
	 * Volatile, so a change reaches the sampling threads by their next sample.
	 */
	public static volatile boolean includeLineNumbers = false;
}
