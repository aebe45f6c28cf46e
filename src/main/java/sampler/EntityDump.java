package sampler;

/**
 * One entity of a report: min, avg and max hold its x, y and z, count its class id, and truncated
 * whether the world's loaded list holds it.
 */
public final class EntityDump
{
	public final double min;
	public final double avg;
	public final double max;
	public final int count;
	public final boolean truncated;
	
	public EntityDump(double x, double y, double z, int classId, boolean valid)
	{
		this.min = x;
		this.avg = y;
		this.max = z;
		this.count = classId;
		this.truncated = valid;
	}
}
