/*
 * Watchdog loop that writes a stall report whenever a sleep runs to its end without an interrupt.
 * Each interrupt returns it to the outer loop, which resets the stall level and timeout or exits
 * once stopped is set. Consecutive reports get growing waits and distinct file suffixes.
 */
package sampler;

import java.io.File;

final class WatchdogThread extends Thread
{
	volatile boolean stopped;
	private int stallLevel;
	
	protected WatchdogThread()
	{
		super("Sampler watchdog thread");
	}
	
	@Override
	public final void run()
	{
		while(!this.stopped)
		{
			// Resetting here means a single interrupt restarts the count from the base stall time.
			this.stallLevel = 0;
			long timeout = SamplingControl.stallTime;
			
			/* Each uninterrupted sleep means a stall; the wait doubles after every report. */
			while(true)
			{
				try
				{
					sleep(timeout);
				}
				catch(InterruptedException e)
				{
					// Breaking out of the inner loop lets the outer loop check stopped before
					// waiting again.
					break;
				}
				
				long overdue = SamplingControl.stallTime << this.stallLevel;
				SamplingMod.logger.warn("The watchdog detected that execution has been stalled for " + overdue + " ms.");
				
				String uniqueID = this.stallLevel == 0 ? "" : "-" + this.stallLevel;
				
				File report = SaveDialog.createDump("Stall report", String.format(", stalled for at least %d ms", new Object[] { Long.valueOf(overdue) }), "stall-reports", "stall-", uniqueID);
				
				if(report == null)
					SamplingMod.logger.warn("Stall report creation failed.");
				else
					SamplingMod.logger.info("Stall report created at " + report + ".");
				
				// The timeout is set to the current overdue value before the level rises, so the
				// total time slept matches the next report: with 30000 ms, reports come at 30000,
				// 60000 and 120000 ms, with suffixes none, -1 and -2.
				timeout = SamplingControl.stallTime << this.stallLevel;
				this.stallLevel += 1;
			}
		}
	}
}
