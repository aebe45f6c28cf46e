// Stand-in for Minecraft 1.10.2's DimensionType: the overworld and the nether.
package net.minecraft.world;

public enum DimensionType
{
	OVERWORLD(0, "overworld", 2), NETHER(-1, "the_nether", 1);

	private final int id;
	private final String name;
	private final int spawnRadius;

	DimensionType(int id, String name, int spawnRadius)
	{
		this.id = id;
		this.name = name;
		this.spawnRadius = spawnRadius;
	}

	public int getId()
	{
		return id;
	}

	public String func_186065_b()
	{
		return name;
	}

	/** Chunks -r..r in x and z are loaded when a world of this type starts. */
	public int getSpawnRadius()
	{
		return spawnRadius;
	}
}
