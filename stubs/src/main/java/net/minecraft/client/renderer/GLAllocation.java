// Stand-in for Minecraft 1.10.2's GLAllocation: records display list ranges, allocates nothing.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GLAllocation
{
	private static final Map<Integer, Integer> displayLists = new ConcurrentHashMap<Integer, Integer>();
	private static int nextId = 1;

	public static synchronized int func_74526_a(int range)
	{
		// Minecraft gets ids from OpenGL's glGenLists; here they just count up from 1.
		int id = nextId;
		nextId += range;
		displayLists.put(id, range);
		return id;
	}
}
