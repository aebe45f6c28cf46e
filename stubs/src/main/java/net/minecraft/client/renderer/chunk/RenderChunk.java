// Stand-in for Minecraft 1.10.2's RenderChunk.
package net.minecraft.client.renderer.chunk;

public class RenderChunk
{
	public CompiledChunk field_178590_b;

	public RenderChunk(CompiledChunk compiled)
	{
		this.field_178590_b = compiled;
	}
}
