/*
 * Records server tick timings in two 2048-slot rings of nanoseconds: totalTimes holds the full
 * period from one tick start to the next, and activeTimes holds the time from a tick start to its
 * end. Both rings begin filled with 50,000,000 ns, so the statistics read 50 ms until real samples
 * replace them. The start handler runs at highest priority and advances the shared index, while
 * the end handler runs at lowest priority and writes into the slot that index now points to.
 * Readers scan the atomic arrays and return milliseconds.
 */
package sampler;

import java.util.concurrent.atomic.AtomicLongArray;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class SampleBuffer
{
	public SampleBuffer()
	{
		for(int i = 0; i < 2048; i++)
		{
			this.totalTimes.set(i, 50000000L);
			this.activeTimes.set(i, 50000000L);
		}
		
		// Set here so the first recorded period is measured from construction.
		this.lastTickNanos = System.nanoTime();
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	public final double min() { return min(this.totalTimes); }
	public final double max() { return max(this.totalTimes); }
	
	public final double minActive() { return min(this.activeTimes); }
	public final double maxActive() { return max(this.activeTimes); }
	
	public final double averageActive() { return average(this.activeTimes); }
	
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public final void onTickStart(TickEvent.ServerTickEvent e)
	{
		if(e.phase == TickEvent.Phase.START)
		{
			long t = System.nanoTime();
			int i = this.index;
			// The total time is the gap since the previous tick start.
			this.totalTimes.set(i, t - this.lastTickNanos);
			// Masking with 2047 wraps the index, since 2048 is a power of two; slot 2047 is
			// followed by 0.
			this.index = (i + 1) & 2047;
			this.lastTickNanos = t;
		}
	}
	
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public final void onTickEnd(TickEvent.ServerTickEvent e)
	{
		if(e.phase == TickEvent.Phase.END)
			this.activeTimes.set(this.index, System.nanoTime() - this.lastTickNanos);
	}
	
	public final double getLatest(AtomicLongArray array)
	{
		// Adding 2048 before masking keeps index - 1 non-negative, so index 0 reads slot 2047;
		// multiplying by 1e-6 turns nanoseconds into milliseconds.
		int i = (this.index + 2048 - 1) & 2047;
		return array.get(i) * 1e-6;
	}
	
	private static double min(AtomicLongArray array)
	{
		long min = Long.MAX_VALUE;
		
		for(int i = 0; i < 2048; i++)
		{
			long value = array.get(i);
			if(value < min)
				min = value;
		}
		
		return min * 1e-6;
	}
	
	public static double max(AtomicLongArray array)
	{
		long max = 0;
		
		for(int i = 0; i < 2048; i++)
		{
			long value = array.get(i);
			if(value > max)
				max = value;
		}
		
		return max * 1e-6;
	}
	
	public static double average(AtomicLongArray array)
	{
		long sum = 0;
		
		for(int i = 0; i < 2048; i++)
			sum += array.get(i);
		
		// Dividing by 2048 counts the initial 50 ms entries until the ring has wrapped once; for
		// example, 1024 real ticks of 30 ms give (1024·30 + 1024·50) / 2048 = 40 ms.
		return sum * 1e-6 / 2048;
	}
	
	private long lastTickNanos;
	public final AtomicLongArray activeTimes = new AtomicLongArray(2048);
	public final AtomicLongArray totalTimes = new AtomicLongArray(2048);
	/**
	 * Written only by the start handler; volatile lets the end handler and readers on other
	 * threads see the latest value.
	 */
	public volatile int index = 0;
}
