/*
 * Exports samples whenever the time between two setActive calls reaches a spike length in
 * milliseconds. Each call, whatever its argument, measures the time since the previous call and
 * exports to a unique nps file if sampling is on and the gap is long enough. It then starts a new
 * sampling tick and resets the timer; an export failure stops the active trigger and returns
 * without resetting.
 */
package sampler;

import java.io.File;
import java.io.IOException;

final class LagSpikeTrigger implements TriggerListener
{
    public LagSpikeTrigger(int spikeLength, File outputDir)
    {
        this.spikeLength = spikeLength;
        this.outputDir = outputDir;
        this.startTime = System.nanoTime();
    }

    @Override
    public final void setActive(boolean eventStart)
    {
        long now;
        long elapsed;
        // With spikeLength 50, a gap of 60 ms exports and a gap of 40 ms only resets the timer.
        if(SamplingMod.samplingThread.isSampling() && (elapsed = (now = System.nanoTime() / 1000000L) - this.startTime / 1000000L) >= this.spikeLength)
        {
            SamplingMod.logger.info("Captured " + elapsed + " ms lag spike.");
            File file;
            if((file = FileUtil.createUniqueFile(this.outputDir, "spike-" + elapsed + "-" + now, "nps")) == null)
            {
                SamplingMod.logger.warn("Lag spike export file creation failed.");
            }
            else
            {
                try
                {
                    long count = SamplingMod.samplingThread.exportTo(file);
                    SamplingMod.logger.info(count + " lag spike samples exported to " + file + ".");
                }
                catch(IOException | ExportException e)
                {
                    SamplingMod.logger.warn("Lag spike export failed.", e);
                    TriggerCommand.stopTrigger();
                    return;
                }
            }
        }

        // Resetting after the export keeps the export's own time out of the next gap.
        SamplingMod.samplingThread.tick(true);
        this.startTime = System.nanoTime();
    }

    private final int spikeLength;
    private final File outputDir;
    private long startTime;
}
