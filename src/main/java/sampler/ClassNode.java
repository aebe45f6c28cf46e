package sampler;

/**
 * One class of a ClassHierarchy: flags holds the id of its superclass (0 for none) and
 * childIndices the ids of its interfaces.
 */
public final class ClassNode
{
	public final String name;
	public final int flags;
	public final int[] childIndices;
	
	public ClassNode(String name, int superId, int[] interfaces)
	{
		this.name = name;
		this.flags = superId;
		this.childIndices = interfaces;
	}
}
