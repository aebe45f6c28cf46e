/*
 * Exports the samples gathered during one named event to a file. setActive(true) starts a sampling
 * tick and records the start time. setActive(false), while sampling, logs the event's length and
 * writes the export to a unique nps file in the output directory. On an export failure it stops
 * the active trigger through TriggerCommand.
 */
package sampler;

import java.io.File;
import java.io.IOException;

final class EventTrigger implements TriggerListener {
	public EventTrigger(String eventName, File outputDir) {
		this.eventName = eventName;
		this.outputDir = outputDir;
	}

    private final String eventName;
    private final File outputDir;
    private long startTime;

	@Override
	public final void setActive(boolean eventStart) {
		if (eventStart) {
			SamplingMod.samplingThread.tick(true);
			this.startTime = System.nanoTime();
		} else {
            if(SamplingMod.samplingThread.isSampling())
            {
                long now;
                // Both times are cut to milliseconds before subtracting, so a start of
                // 5,000,000,000 ns and an end of 5,250,000,000 ns give 250 ms; now comes from
                // System.nanoTime, so in the file name it is not a calendar time.
                long elapsed = (now = System.nanoTime() / 1000000L) - this.startTime / 1000000L;
                SamplingMod.logger.info("Captured " + elapsed + " ms " + this.eventName + " event.");
                File file;
                // When no file can be created the event is only logged and the trigger stays
                // active.
                if((file = FileUtil.createUniqueFile(this.outputDir, this.eventName + "-" + elapsed + "-" + now, "nps")) == null)
                {
                    SamplingMod.logger.warn(this.eventName + " export file creation failed.");
                }
                else
                {
                    try
                    {
                        long count = SamplingMod.samplingThread.exportTo(file);
                        SamplingMod.logger.info(count + " " + this.eventName + " samples exported to " + file + ".");
                    }
                    catch(IOException | ExportException e)
                    {
                        SamplingMod.logger.warn(this.eventName + " export failed.", e);
                        SamplingMod.logger.info("Disabling trigger.");
                        TriggerCommand.stopTrigger();
                    }
                }
            }
		}

	}
}
