/*
 * Writes an Environment in a fixed order: two eight-byte timestamps, varint sample count and
 * interval, then one boolean byte.
 */
package sampler;

import java.io.DataOutputStream;
import java.io.IOException;

public final class EnvironmentSerializer
{
	public static void write(DataOutputStream out, Environment environment) throws IOException
	{
		DataIO.writeLong(out, environment.startTime);
		DataIO.writeLong(out, environment.endTime);
		DataIO.writeVarLong(out, environment.sampleCount);
		DataIO.writeVarLong(out, environment.interval);
		out.writeBoolean(environment.lineNumbers);
	}
}
