// Stand-in for Minecraft 1.10.2's RegistryNamespaced: values by key (the numeric ids are not kept).
package net.minecraft.util.registry;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegistryNamespaced<K, V> implements Iterable<V>
{
	private final Map<K, V> byKey = new LinkedHashMap<K, V>();

	public void func_177775_a(int id, K key, V value)
	{
		byKey.put(key, value);
	}

	public V func_82594_a(K key)
	{
		return byKey.get(key);
	}

	public Set<K> func_148742_b()
	{
		return Collections.unmodifiableSet(byKey.keySet());
	}

	@Override
	public Iterator<V> iterator()
	{
		return Collections.unmodifiableCollection(byKey.values()).iterator();
	}
}
