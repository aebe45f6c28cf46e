// Stand-in for Minecraft 1.10.2's DefaultVertexFormats.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats
{
	public static final VertexFormat field_181706_f = new VertexFormat("POSITION_COLOR");
}
