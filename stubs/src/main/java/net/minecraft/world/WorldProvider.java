// Stand-in for Minecraft 1.10.2's WorldProvider: which dimension a world is.
package net.minecraft.world;

public class WorldProvider
{
	private final DimensionType type;

	public WorldProvider(DimensionType type)
	{
		this.type = type;
	}

	public int getDimension()
	{
		return type.getId();
	}

	public DimensionType func_186058_p()
	{
		return type;
	}
}
