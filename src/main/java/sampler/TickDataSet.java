package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded worlds of a report.
 */
public final class TickDataSet
{
	/**
	 * Starts empty; one entry per loaded world.
	 */
	public final List<DimensionDump> dimensions = new ArrayList<DimensionDump>();
}
