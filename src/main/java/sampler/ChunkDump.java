package sampler;

/**
 * One loaded chunk: its coordinates, tile entities and entities.
 */
public final class ChunkDump
{
	public final int x;
	public final int z;
	public final StackFrame[] tileEntities;
	public final EntityDump[] entities;
	
	/**
	 * Keeps the given arrays themselves, so changing them later changes this dump.
	 */
	public ChunkDump(int x, int z, StackFrame[] tileEntities, EntityDump[] entities)
	{
		this.x = x;
		this.z = z;
		this.tileEntities = tileEntities;
		this.entities = entities;
	}
}
