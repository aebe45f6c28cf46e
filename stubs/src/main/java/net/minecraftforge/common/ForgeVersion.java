// Stand-in for Forge's ForgeVersion.
package net.minecraftforge.common;

public class ForgeVersion
{
	public static String getVersion()
	{
		return "12.18.3.2511";
	}
}
