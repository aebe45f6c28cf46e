package sampler;

/**
 * One loaded chunk: id and time hold its x and z, frames its tile entities.
 */
public final class ChunkDump
{
	public final int id;
	public final int time;
	public final StackFrame[] frames;
	public final EntityDump[] entities;
	
	public ChunkDump(int x, int z, StackFrame[] tileEntities, EntityDump[] entities)
	{
		this.id = x;
		this.time = z;
		this.frames = tileEntities;
		this.entities = entities;
	}
}
