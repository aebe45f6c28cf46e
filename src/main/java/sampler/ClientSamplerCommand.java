/*
 * Client-side form of the sampler command, registered as csampler; it accepts only client-side
 * subcommands, and filterPermission turns every level into 0, so hasPermission never checks the
 * sender.
 */
package sampler;

public final class ClientSamplerCommand extends SubcommandBase
{
	@Override
	public final String func_71517_b()
	{
		return "csampler";
	}
	
	@Override
	protected final boolean isServerSide()
	{
		return false;
	}
	
	@Override
	protected final int filterPermission(int permission)
	{
		return 0;
	}
}
