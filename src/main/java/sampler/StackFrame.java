package sampler;

/**
 * One tile entity of a report: startNanos, endNanos and totalNanos hold its x, y and z, depth its
 * class id, and hasChildren whether the world's loaded list holds it.
 */
public final class StackFrame
{
	public final long startNanos;
	public final long endNanos;
	public final long totalNanos;
	public final int depth;
	public final boolean hasChildren;
	
	public StackFrame(int x, int y, int z, int classId, boolean valid)
	{
		this.startNanos = x;
		this.endNanos = y;
		this.totalNanos = z;
		this.depth = classId;
		this.hasChildren = valid;
	}
}
