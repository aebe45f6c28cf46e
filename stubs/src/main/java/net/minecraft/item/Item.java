// Stand-in for Minecraft 1.10.2's Item: only a registry with a few items.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Item
{
	public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<ResourceLocation, Item>();

	/**
	 * Only three items exist here; the real registry holds every item.
	 */
	static
	{
		register(260, "apple");
		register(264, "diamond");
		register(280, "stick");
	}

	private final String name;

	protected Item(String name)
	{
		this.name = name;
	}

	private static void register(int id, String name)
	{
		field_150901_e.func_177775_a(id, new ResourceLocation(name), new Item(name));
	}

	@Override
	public String toString()
	{
		return "Item{minecraft:" + name + "}";
	}
}
