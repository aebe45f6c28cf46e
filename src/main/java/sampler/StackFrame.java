package sampler;

/**
 * One tile entity of a report: its position, its class id, and whether the world's loaded list
 * holds it.
 */
public final class StackFrame
{
	public final long x;
	public final long y;
	public final long z;
	public final int classId;
	public final boolean valid;
	
	/**
	 * Coordinates arrive as ints and are widened to the long fields.
	 */
	public StackFrame(int x, int y, int z, int classId, boolean valid)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.classId = classId;
		this.valid = valid;
	}
}
