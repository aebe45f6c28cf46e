package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded world: its chunks, and the tile entities and entities of its loaded lists that no
 * loaded chunk holds.
 */
public final class DimensionDump
{
	public final int id;
	public final String name;
	/**
	 * These lists start empty and are filled by whoever builds the dump.
	 */
	public final List<ChunkDump> chunks = new ArrayList<ChunkDump>();
	public final List<StackFrame> tileEntities = new ArrayList<StackFrame>();
	public final List<EntityDump> entities = new ArrayList<EntityDump>();
	
	public DimensionDump(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
}
