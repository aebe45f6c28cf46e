/*
 * Starts a server host, asks for a world report, checks that nothing else may start while it runs,
 * and checks that the finished .srp file carries a consistent header.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;

import org.junit.Test;

public class ReportTest
{
	@Test
	public void reportIsWrittenAfterTwoMinutesOfSampling() throws Exception
	{
		// try-with-resources closes the host, which types stop and waits up to 30 seconds for it
		// to exit.
		try(Host host = new Host(false))
		{
			host.run("/sampler report world", "Generating report \\(takes 2 minutes\\)\\.\\.\\.");
			host.run("/sampler start", "The sampler is already running\\.");
			host.run("/sampler report again", "The sampler is already running\\.");
			// The report samples for two minutes, so the default 60-second wait would run out; 200
			// seconds leaves margin.
			Matcher generated = host.await("Report generated at (.*)\\.$", 200);
			File report = new File(generated.group(1));
			assertEquals("world.srp", report.getName());
			try(DataInputStream in = new DataInputStream(new FileInputStream(report)))
			{
				assertEquals(1835464415, in.readInt());
				assertEquals(8, in.readInt());
				long length = in.readLong();
				// The stored length covers everything after the 16 header bytes, which are two
				// ints and one long.
				assertEquals(report.length() - 16, length);
			}
			assertFalse(host.printed("hierarchy lookup failed"));
			// Once the report is done, the sampler it used is stopped again.
			host.run("/sampler status", "The sampler is stopped");
		}
	}
}
