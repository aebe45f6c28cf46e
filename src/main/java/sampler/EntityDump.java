package sampler;

/**
 * One entity of a report: its position, its class id, and whether the world's loaded list holds
 * it.
 */
public final class EntityDump
{
	public final double x;
	public final double y;
	public final double z;
	public final int classId;
	/**
	 * False when the world's loaded list doesn't hold the entity.
	 */
	public final boolean valid;
	
	public EntityDump(double x, double y, double z, int classId, boolean valid)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.classId = classId;
		this.valid = valid;
	}
}
