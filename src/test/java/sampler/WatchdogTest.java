/*
 * Runs the stall watchdog with a 200 ms stall time in a temporary game directory. For about a
 * second it calls interruptWatchdog every 50 ms and expects no report directory. It then stops
 * calling and polls for up to about five seconds for a report that states the stall and lists the
 * "main" thread. Sampling control is stopped in a finally block.
 */
package sampler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.logging.log4j.LogManager;
import org.junit.Test;

/**
 * The stall watchdog as the mod starts it when the server has started: quiet while ticks come,
 * a stall report once they stop.
 */
public class WatchdogTest
{
	@Test
	public void stallWithoutTicksWritesAReport() throws Exception
	{
		System.setProperty("sampler.stallTime", "200");
		File dir = Files.createTempDirectory("stall").toFile();
		SamplingMod.logger = LogManager.getLogger("sampler");
		SamplingMod.proxy = new ServerProxy()
		{
			@Override
			public File getGameDir()
			{
				return dir;
			}
		};
		File reports = new File(dir, "stall-reports");
		SamplingControl.start();
		try
		{
			// Each call stands in for a tick; 50 ms gaps stay well under the 200 ms stall time.
			for(int tick = 0; tick < 20; tick++, Thread.sleep(50))
				SamplingControl.interruptWatchdog();
			
			assertFalse(reports.exists());
			for(int wait = 0; wait < 100; wait++, Thread.sleep(50))
			{
				for(File file : reports.isDirectory() ? reports.listFiles() : new File[0])
				{
					String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					if(report.startsWith("Stall report from ") && report.contains("stalled for at least 200 ms.") && report.contains("\"main\""))
						return;
				}
			}
			
			fail("No stall report.");
		}
		finally
		{
			SamplingControl.stop();
		}
	}
}
