package sampler;

/**
 * The sampler holds nothing that can be exported.
 */
public final class ExportException extends Exception
{
	/**
	 * A checked exception, so every export call must deal with an empty sampler.
	 */
	public ExportException(String message)
	{
		super(message);
	}
}
