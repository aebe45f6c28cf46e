// Stand-in for Minecraft 1.10.2's Tessellator: one VertexBuffer; drawing just ends the batch.
package net.minecraft.client.renderer;

public class Tessellator
{
	private static final Tessellator INSTANCE = new Tessellator();
	private final VertexBuffer buffer = new VertexBuffer();

	public static Tessellator func_178181_a()
	{
		return INSTANCE;
	}

	public VertexBuffer func_178180_c()
	{
		return buffer;
	}

	public void func_78381_a()
	{
		// Minecraft's draw also uploads the vertices and resets the buffer.
		buffer.finishDrawing();
	}
}
