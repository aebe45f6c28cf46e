// Stand-in for Minecraft 1.10.2's GameSettings: a few options saved to options.txt as key:value lines.
package net.minecraft.client.settings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.logging.log4j.LogManager;

public class GameSettings
{
	private File optionsFile;
	public int renderDistanceChunks = 12;
	public float fovSetting = 70.0F;
	public int guiScale;
	public boolean field_74330_P;

	public GameSettings(File gameDir)
	{
		this.optionsFile = new File(gameDir, "options.txt");
	}

	public void func_74303_b()
	{
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(optionsFile));
			try
			{
				out.println("renderDistance:" + renderDistanceChunks);
				// The raw angle is written here; the real class writes (fov - 70) / 40, so 70 is
				// saved as 0.0.
				out.println("fov:" + fovSetting);
				out.println("guiScale:" + guiScale);
			}
			finally
			{
				out.close();
			}
		}
		catch(IOException e)
		{
			LogManager.getLogger("Minecraft").error("Failed to save options", e);
		}
	}
}
