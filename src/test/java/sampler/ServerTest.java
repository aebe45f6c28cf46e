/*
 * Drives a dedicated server through its console with /sampler commands, checking the replies and
 * the files they write. A single Host is booted once for the class and closed after it, and every
 * test shares it, so a test that changes a setting (sample interval, line numbers) restores it in
 * a finally block. Host.run is given a command and a reply pattern and returns a Matcher whose
 * groups feed later checks, while await matches further lines. Exported .nps files are parsed by
 * the helpers here: a fixed header, variable-length numbers, length-prefixed UTF-8 strings, and a
 * recursive frame tree under each thread.
 */
package sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of /sampler typed on the console of the stand-in dedicated server.
 */
public class ServerTest
{
	/**
	 * Matches a frame name that ends in a line number. For example, "java.lang.Thread.run:748"
	 * matches, with the greedy class part backing off to "java.lang.Thread", the method "run" and
	 * the number "748". A bare "java.lang.Thread.run" does not match, because the colon and digits
	 * are required.
	 */
	private static final Pattern LINE_NUMBER_FRAME = Pattern.compile("[\\w.$]+\\.[\\w$<>]+:-?\\d+");
	/**
	 * Shared by all tests, so server state set by one test is seen by those that run after it.
	 */
	private static Host host;
	
	@BeforeClass
	public static void boot() throws IOException
	{
		host = new Host(false, "-DINDEV");
	}
	
	@AfterClass
	public static void shutDown() throws Exception
	{
		host.close();
	}
	
	/**
	 * Starts the sampler, waits, exports into name.nps and stops it; returns the file.
	 */
	private static File sample(String name) throws Exception
	{
		host.run("/sampler start", "The sampler has been started.");
		// Gives the sampler time to collect; the count check below fails if the export holds no
		// samples.
		Thread.sleep(500);
		// Group 1 is the sample count and group 2 the path; the escaped dot before $ strips the
		// sentence's final period, so "12 samples have been exported to /g/exported.nps." gives
		// "/g/exported.nps".
		Matcher exported = host.run("/sampler export " + name, "(\\d+) samples have been exported to (.*)\\.$");
		host.run("/sampler stop", "The sampler has been stopped.");
		assertTrue(Integer.parseInt(exported.group(1)) > 0);
		return new File(exported.group(2));
	}
	
	/**
	 * The .nps header: magic, version, start and end time; returns the stream at the sample count.
	 */
	private static DataInputStream openSamples(File file) throws IOException
	{
		// The caller owns the returned stream and must close it, as the try-with-resources blocks
		// below do.
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		assertEquals(SamplerState.MAGIC, in.readInt());
		assertEquals(SamplerState.VERSION, in.readInt());
		// The two longs are the start and end times, which are skipped unchecked.
		in.readLong();
		in.readLong();
		return in;
	}
	
	/**
	 * Reads a little-endian base-128 number: each byte adds its low 7 bits at the next shift, and
	 * a byte below 0x80 ends it. For example, 0x88 0x27 gives 8 | (39 << 7) = 8 + 4992 = 5000.
	 */
	private static long readVarLong(DataInputStream in) throws IOException
	{
		long value = 0;
		for(int shift = 0;; shift += 7)
		{
			int b = in.readUnsignedByte();
			value |= (long)(b & 0x7F) << shift;
			if(b < 0x80)
				return value;
		}
	}
	
	private static String text(File file) throws IOException
	{
		// ISO-8859-1 maps each byte to exactly one char, so any file decodes without error and
		// ASCII text inside it can still be found with contains.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}
	
	private static String readString(DataInputStream in) throws IOException
	{
		// A varlong byte length precedes the UTF-8 bytes; readFully throws EOFException if the
		// file ends before the string does.
		byte[] bytes = new byte[(int)readVarLong(in)];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
	
	/**
	 * The thread names and frames of an .nps file.
	 */
	static Set<String> names(File file) throws IOException
	{
		Set<String> names = new HashSet<>();
		try(DataInputStream in = openSamples(file))
		{
			// Skips the sample count and the interval (read in that order by the tests below),
			// then a boolean, to reach the thread count.
			readVarLong(in);
			readVarLong(in);
			in.readBoolean();
			for(long threads = readVarLong(in); threads > 0; threads--)
			{
				// Each thread entry is its name followed by the root node of its frame tree.
				names.add(readString(in));
				readNode(in, names);
			}
			// Requires the stream to be exhausted, so a tree that reads too few bytes is caught
			// here.
			assertEquals(-1, in.read());
		}
		return names;
	}
	
	/**
	 * Each node is a varlong, skipped here, then a child count and, for each child, its frame name
	 * and its own subtree. The recursion goes as deep as the deepest sampled stack.
	 */
	private static void readNode(DataInputStream in, Set<String> names) throws IOException
	{
		readVarLong(in);
		for(long children = readVarLong(in); children > 0; children--)
		{
			names.add(readString(in));
			readNode(in, names);
		}
	}
	
	@Test
	public void startupIsSampledUntilTheServerHasStarted() throws Exception
	{
		try(DataInputStream in = openSamples(host.awaitFile("startup")))
		{
			// The first varlong after the header is the sample count, which must be positive for
			// the startup export.
			assertTrue(readVarLong(in) > 0);
		}
	}
	
	@Test
	public void startCountsSamplesAndStopStopsOnce() throws Exception
	{
		host.run("/sampler start", "The sampler has been started.");
		host.run("/sampler start", "The sampler is already running.");
		Thread.sleep(300);
		// Group 1 is the state number reported while acquisition is active; after 300 ms of
		// sampling it must be above zero.
		Matcher info = host.run("/sampler info", "Sampler version: 1.69.3 \\(acq active, state (\\d+)\\)");
		assertTrue(Integer.parseInt(info.group(1)) > 0);
		host.run("/sampler stop", "The sampler has been stopped.");
		host.run("/sampler stop", "The sampler is not running.");
		host.run("/sampler status", "The sampler is stopped");
	}
	
	@Test
	public void exportHoldsTheSampledThreadsAndFrames() throws Exception
	{
		File file = sample("exported");
		assertEquals("exported.nps", file.getName());
		Set<String> names = names(file);
		assertTrue(names.contains("Server thread"));
		assertTrue(names.contains("java.lang.Thread.run"));
		assertFalse(names.stream().anyMatch(name -> LINE_NUMBER_FRAME.matcher(name).matches()));
	}
	
	@Test
	public void sampleIntervalIsShownSetAndUsed() throws Exception
	{
		// 100 µs is refused as too low before a valid value is set and read back.
		host.run("/sampler sampleinterval 100", "The specified sampling period 100 is too low");
		host.run("/sampler sampleinterval 5000", "The sampling interval has been set to 5000 \u00b5s.");
		host.run("/sampler sampleinterval", "The sampling interval is 5000 \u00b5s.");
		try(DataInputStream in = openSamples(sample("interval")))
		{
			readVarLong(in);
			// The second varlong after the header is the interval, so 5000 shows that the setting
			// reached the export.
			assertEquals(5000, readVarLong(in));
		}
		finally
		{
			// Puts the interval back at 10000 µs even when an assertion above fails, since later
			// tests share this server.
			host.run("/sampler sampleinterval 10000", "has been set to 10000");
		}
	}
	
	@Test
	public void includedLineNumbersReachTheExport() throws Exception
	{
		host.run("/sampler includelinenumbers yes", "Line numbers are included.");
		try
		{
			// With line numbers on, at least one frame name carries a ":number" suffix, the
			// opposite of the check in exportHoldsTheSampledThreadsAndFrames.
			assertTrue(names(sample("lines")).stream().anyMatch(name -> LINE_NUMBER_FRAME.matcher(name).matches()));
		}
		finally
		{
			host.run("/sampler includelinenumbers no", "Line numbers are excluded.");
		}
	}
	
	@Test
	public void tickTimeTriggerExportsSpikesUntilStopped() throws Exception
	{
		host.run("/sampler trigger ticktime 10", "The ticktime trigger has been activated with 10 ms spike length.");
		// While the trigger is armed, a manual start and a second trigger are both refused.
		host.run("/sampler start", "The sampler is in use by a trigger");
		host.run("/sampler trigger login", "A trigger is already active");
		// Blocks until a spike export file appears, which requires a tick longer than 10 ms.
		host.awaitFile("spike-");
		host.run("/sampler stop", "The trigger has been deactivated.");
		// Stopping first deactivates the trigger and then stops the sampler, which reports on a
		// later line, so await is used here instead of run.
		host.await("The sampler has been stopped.");
		host.run("/sampler trigger ticktime 0", "The specified duration 0 has to be greater than 0.");
		host.run("/sampler trigger sometimes", "Usage: /sampler trigger");
		host.run("/sampler trigger ticktime", "Usage: /sampler trigger");
	}
	
	@Test
	public void tpsComesFromTheServerTicks() throws Exception
	{
		Matcher tps = host.run("/sampler tps", "average tps: ([\\d.]+) \\(\\d+%, [a-z ,]+\\)");
		// Accepts an average of 20 ± 5 ticks a second.
		assertEquals(20, Double.parseDouble(tps.group(1)), 5);
		// The buffer starts full of 50 ms periods, so a longer one is a real tick's.
		Matcher total = host.await("total period: [\\d.]+ ms \\(avg [\\d.]+ ms, min [\\d.]+ ms, max ([\\d.]+) ms\\)");
		assertTrue(Double.parseDouble(total.group(1)) > 50);
		host.await("active period: [\\d.]+ ms \\(avg [\\d.]+ ms, min [\\d.]+ ms, max [\\d.]+ ms\\)");
	}
	
	@Test
	public void memoryShowsHeapPoolsClassesProcessSystemAndCollectors() throws Exception
	{
		host.run("/sampler memory", "Heap: \\d+ / \\d+ MB \\(max\\. \\d+ MB\\)\\.");
		host.await("Classes: \\d+, loaded \\d+, unloaded \\d+");
		host.await("MC display lists: 0, threads: \\d+\\.");
		host.await("Total: \\d+ MB in RAM");
		host.await("System: RAM \\d+ / \\d+ MB, SWAP \\d+ / \\d+ MB\\.");
		host.await("GC .+: \\d+x in \\d+ ms");
		// --gc runs a collection first, so at least one collector must show a count of 1 or more
		// ([1-9]\d*).
		host.run("/sampler memory --gc", "GC .+: [1-9]\\d*x in \\d+ ms");
		host.run("/sampler memory --now", "Usage: /sampler memory \\[--gc\\]");
	}
	
	@Test
	public void threadDumpListsTheServerThread() throws Exception
	{
		Matcher dump = host.run("/sampler threaddump threads", "Thread dump successfully created at (.*)\\.$");
		assertTrue(text(new File(dump.group(1))).contains("\"Server thread\""));
	}
	
	@Test
	public void heapDumpIsCompressed() throws Exception
	{
		host.type("/sampler heapdump --compress");
		Matcher dump = host.await("Heapdump successfully created at (.*) \\(", 120);
		File file = new File(dump.group(1));
		assertTrue(file.getName().endsWith(".hprof.gz"));
		byte[] bytes = Files.readAllBytes(file.toPath());
		// 0x1f 0x8b are the gzip magic bytes, which show the dump was compressed.
		assertArrayEquals(new byte[] { 0x1f, (byte)0x8b }, new byte[] { bytes[0], bytes[1] });
		// No uncompressed dump may be left beside the .gz file.
		assertFalse(new File(file.getPath() + ".hprof").exists());
	}
	
	@Test
	public void infoEndsWithTheRegistries() throws Exception
	{
		host.run("/sampler info", "Sampler version: 1.69.3 \\(acq inactive, state \\d+\\)");
		host.await("Forge version: 12\\.18");
		host.await("MC uptime: ");
		host.await("Block registry: \\d+ entries, \\d+ keys\\.");
		host.await("Item registry: \\d+ entries, \\d+ keys\\.");
	}
	
	@Test
	public void chunkLoadsAreLoggedWithTheirCause() throws Exception
	{
		host.run("/sampler loads show", "Showing World\\+Chunk loads\\.");
		// x and z of 200 lie in chunk 200 >> 4 = 12, which gives the "pos 12/12" in the expected
		// log line.
		host.run("/setblock 200 64 200 stone", "Chunk load detected, cause: get chunk \\(bc\\), dim 0, pos 12/12\\.");
		host.run("/sampler loads hide", "Hiding World\\+Chunk loads\\.");
		host.run("/sampler loads maybe", "Usage: /sampler loads show\\|hide");
	}
	
	@Test
	public void worldsChunksAndCountsAreListed() throws Exception
	{
		host.run("/sampler list", "Dim 0 \\(overworld\\): \\d+ chunks, \\d+ entities, \\d+ tile entities\\.");
		// The nether is expected to hold exactly 9 loaded chunks.
		host.await("Dim -1 \\(the_nether\\): 9 chunks");
		host.run("/sampler counts 0", "Entities in dim 0:");
		host.await("\\d+ net\\.minecraft\\.entity\\.passive\\.EntityPig");
		host.await("Tile entities in dim 0:");
		host.await("\\d+ net\\.minecraft\\.tileentity\\.TileEntityChest");
		// A nether chunk must hold one or two entities and exactly one tile entity.
		host.run("/sampler chunks -1", "Chunk -?\\d/-?\\d: [12] entities, 1 tile entities\\.");
		host.run("/sampler counts 7", "No world with dimension 7 is loaded\\.");
		host.run("/sampler counts x", "x is not a valid number\\.");
	}
	
	@Test
	public void lookAtIsRefusedToTheConsole() throws Exception
	{
		host.run("/sampler lookat", "Only a player can look at something\\.");
	}
	
	@Test
	public void modsVersionStatusAndClassesAreShown() throws Exception
	{
		host.run("/sampler mods", "sampler 1\\.69\\.3 \\(AVAILABLE\\)");
		host.run("/sampler version", "Sampler 1\\.69\\.3 for MC 1\\.10\\.2, Forge 12\\.18");
		host.run("/sampler status", "The sampler is stopped with \\d+ samples, interval \\d+ \u00b5s");
		Matcher classes = host.run("/sampler classes", "Loaded classes: (\\d+) by the system class loader, (\\d+) by the game's class loader\\.");
		assertTrue(Integer.parseInt(classes.group(1)) > 0 && Integer.parseInt(classes.group(2)) > 100);
	}
	
	@Test
	public void usageAndCompletionListTheServerSubcommands() throws Exception
	{
		// The server-side usage line must not offer tesr, which belongs to the other side.
		Matcher usage = host.run("/sampler", "Usage: /sampler tps \\| heapdump .*");
		assertFalse(usage.group().contains("tesr"));
		// A trailing tab asks for completions of "t"; the sets below compare them without regard
		// to order.
		Matcher completions = host.run("/sampler t\t", "Completions: (.*)");
		assertEquals(new HashSet<>(Arrays.asList("tps", "trigger", "threaddump")), new HashSet<>(Arrays.asList(completions.group(1).trim().split(" "))));
		host.run("/sampler tesr info", "The subcommand tesr is not suitable for this side\\.");
		host.run("/sampler counts", "Usage: /sampler counts <dim>");
		host.run("/sampler nothing", "Usage: /sampler tps");
	}
	
	@Test
	public void downloadIsUnavailableToTheConsole() throws Exception
	{
		host.run("/sampler export console --download", "The download feature is unavailable\\.");
		// The refused export must not write the file under the game directory either.
		assertFalse(new File(host.dir, "console.nps").exists());
	}
	
	@Test
	public void indevTestRunsEverySubcommandWithoutErrors() throws Exception
	{
		host.run("/samplertest", "Test completed, 0 errors\\.");
	}
}
