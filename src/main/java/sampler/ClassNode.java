package sampler;

/**
 * One class of a ClassHierarchy: the id of its superclass (0 for none) and the ids of its
 * interfaces.
 */
public final class ClassNode
{
	public final String name;
	public final int superId;
	public final int[] interfaces;
	
	/**
	 * The interfaces array is kept as given, not copied.
	 */
	public ClassNode(String name, int superId, int[] interfaces)
	{
		this.name = name;
		this.superId = superId;
		this.interfaces = interfaces;
	}
}
