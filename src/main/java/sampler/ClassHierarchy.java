package sampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classes of a report, numbered from 1 in the order they were added; ReportCommand.getClassId
 * adds them.
 */
public final class ClassHierarchy
{
	/**
	 * One shared zero-length array for every class without interfaces.
	 */
	static final int[] EMPTY = new int[0];
	
	final List<ClassNode> nodes = new ArrayList<ClassNode>();
	final Map<String, Integer> ids = new HashMap<String, Integer>();
	
	/**
	 * The id of the named class, or null when it has none yet.
	 */
	Integer lookup(String name)
	{
		// Ids start at 1, so a found id is never 0, the superId that means no superclass.
		return this.ids.get(name);
	}
}
