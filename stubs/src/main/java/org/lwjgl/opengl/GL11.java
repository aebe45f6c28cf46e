// Stand-in for LWJGL 2's GL11: a few constants and calls, with no OpenGL behind them.
package org.lwjgl.opengl;

public final class GL11
{
	public static final int GL_LINES = 0x1;
	public static final int GL_QUADS = 0x7;
	public static final int GL_VENDOR = 0x1F00;
	public static final int GL_RENDERER = 0x1F01;
	public static final int GL_VERSION = 0x1F02;

	/**
	 * Returns fixed text, unlike LWJGL.
	 */
	public static String glGetString(int name)
	{
		switch(name)
		{
			case GL_VENDOR:
				return "Stand-in";
			case GL_RENDERER:
				return "No renderer";
			case GL_VERSION:
				return "0.0";
			default:
				return null;
		}
	}

	public static void glLineWidth(float width)
	{
	}
}
