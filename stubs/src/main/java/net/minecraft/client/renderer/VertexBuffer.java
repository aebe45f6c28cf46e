// Stand-in for Minecraft 1.10.2's VertexBuffer: counts vertices, draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class VertexBuffer
{
	private boolean drawing;
	private int vertexCount;

	public void func_181668_a(int mode, VertexFormat format)
	{
		if(drawing)
			throw new IllegalStateException("Already building!");
		this.drawing = true;
		this.vertexCount = 0;
	}

	public VertexBuffer func_181662_b(double x, double y, double z)
	{
		// Position and colour are dropped here, while the real buffer writes them into its vertex
		// data.
		return this;
	}

	public VertexBuffer func_181669_b(int red, int green, int blue, int alpha)
	{
		return this;
	}

	public void func_181675_d()
	{
		vertexCount++;
	}

	public int getVertexCount()
	{
		return vertexCount;
	}

	void finishDrawing()
	{
		if(!drawing)
			throw new IllegalStateException("Not building!");
		drawing = false;
	}
}
