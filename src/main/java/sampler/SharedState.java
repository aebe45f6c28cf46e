package sampler;

public final class SharedState
{
	/**
	 * One process-wide pending list, which every flush reads.
	 */
	public static PendingPacketList store = new PendingPacketList();
}
