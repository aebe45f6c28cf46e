package sampler;

import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import net.minecraft.launchwrapper.Launch;

import org.junit.Test;

/**
 * The frame graph on the F3 screen, with the client of the start running in this JVM so that its
 * buffers can be looked at: the coremod's transformer times RenderGlobal's chunk updates.
 */
public class FrameGraphTest
{
	@Test
	public void debugScreenGraphsFrameUpdateAndClientTickTimes() throws Exception
	{
		PipedOutputStream typed = new PipedOutputStream();
		// Stdin is swapped before launch so the client gets the typed F3 line from the pipe.
		System.setIn(new PipedInputStream(typed));
		String dir = Files.createTempDirectory("frame-graph").toString();
		// Runs in this JVM so its fields are reachable by reflection; daemon so it can't hold the
		// test JVM open.
		Thread start = new Thread(() -> {
			try
			{
				Launch.main(new String[] { "--client", "--gameDir", dir });
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		});
		start.setDaemon(true);
		start.start();
		
		Object overlay = null;
		// Polls up to 600 × 50 ms, 30 s, until the mod instance and its overlay exist.
		for(int wait = 0; overlay == null && wait < 600; wait++, Thread.sleep(50))
		{
			// Loaded through Launch's class loader, where the mod's classes live; false skips
			// static initialization here.
			Class<?> mod = Launch.classLoader == null ? null : Class.forName("sampler.SamplingMod", false, Launch.classLoader);
			Object instance = mod == null ? null : mod.getMethod("getInstance").invoke(null);
			overlay = instance == null ? null : mod.getField("overlay").get(instance);
		}
		
		typed.write("F3\n".getBytes());
		typed.flush();
		AtomicLongArray updateTimes = (AtomicLongArray)overlay.getClass().getField("updateTimes").get(overlay);
		AtomicLongArray clientTickTimes = (AtomicLongArray)overlay.getClass().getField("clientTickTimes").get(overlay);
		Object buffer = Class.forName("net.minecraft.client.renderer.Tessellator", false, Launch.classLoader).getMethod("func_178181_a").invoke(null);
		buffer = buffer.getClass().getMethod("func_178180_c").invoke(buffer);
		int vertices = 0;
		// Up to 30 s more; the largest vertex count seen is kept, as it varies between reads. 2048
		// × 4 + 16 is 8208.
		for(int wait = 0; wait < 600 && !(nonZero(updateTimes) && nonZero(clientTickTimes) && vertices > 2048 * 4 + 16); wait++, Thread.sleep(50))
			vertices = Math.max(vertices, (Integer)buffer.getClass().getMethod("getVertexCount").invoke(buffer));
		
		// A positive wrUpdateTime shows the transformed updateChunks has run.
		assertTrue(((Map<String, AtomicLong>)Launch.blackboard.get("fcimc9afc808c")).get("wrUpdateTime").get() > 0);
		assertTrue(nonZero(updateTimes));
		assertTrue(nonZero(clientTickTimes));
		// Each of the 2048 frames gets a bar for the rest of the frame time, those with an update or
		// client tick time one more each, and three lines mark 60, 30 and 15 frames a second.
		assertTrue(vertices > 2048 * 4 + 16);
	}
	
	private static boolean nonZero(AtomicLongArray array)
	{
		for(int i = 0; i < array.length(); i++)
		{
			if(array.get(i) > 0)
				return true;
		}
		
		return false;
	}
}
