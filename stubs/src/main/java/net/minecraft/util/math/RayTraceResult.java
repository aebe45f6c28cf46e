// Stand-in for Minecraft 1.10.2's RayTraceResult.
package net.minecraft.util.math;

public class RayTraceResult
{
	public enum Type
	{
		MISS, BLOCK, ENTITY
	}

	public RayTraceResult.Type field_72313_a;
	public Vec3d field_72307_f;
	private final BlockPos blockPos;

	/**
	 * Unlike the public class, no side or entity hit is kept.
	 */
	public RayTraceResult(RayTraceResult.Type type, Vec3d hitVec, BlockPos blockPos)
	{
		this.field_72313_a = type;
		this.field_72307_f = hitVec;
		this.blockPos = blockPos;
	}

	public BlockPos func_178782_a()
	{
		return blockPos;
	}
}
