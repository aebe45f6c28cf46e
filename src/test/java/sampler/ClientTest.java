/*
 * Drives one client host through chat commands and checks what it prints and the files it writes.
 * The host is started once for the whole class with -DINDEV and stopped at the end, so all tests
 * share one process and one output cursor: Host.await only looks at lines after the last matched
 * one. Each test stops the sampler or trigger it started, leaving the host idle for the next.
 */
package sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the client: /csampler on the client, /sampler sent by the player to the integrated
 * server, and what arrives over the connection.
 */
public class ClientTest
{
	private static Host host;
	
	@BeforeClass
	public static void boot() throws Exception
	{
		host = new Host(true, "-DINDEV");
	}
	
	@AfterClass
	public static void shutDown() throws Exception
	{
		host.close();
	}
	
	@Test
	public void startupIsSampledUntilTheFirstScreen() throws Exception
	{
		// awaitFile polls up to ten seconds for a startup*.nps file, and the profile in it must
		// not be empty.
		assertTrue(host.awaitFile("startup").length() > 0);
	}
	
	@Test
	public void clientCommandAnswersTps() throws Exception
	{
		host.run("/csampler tps", "average tps: [\\d.]+");
	}
	
	@Test
	public void tesrOverlayCountsShowsAndHides() throws Exception
	{
		// The groups are the total, visible, normal and global counts; at least one normally drawn
		// renderer must be present.
		Matcher info = host.run("/csampler tesr info", "(\\d+) tesrs, (\\d+) visible, (\\d+) normal, (\\d+) global\\.");
		assertTrue(Integer.parseInt(info.group(3)) > 0);
		host.run("/csampler tesr show", "Showing TESR outlines");
		// Frames pass, each drawing the outlines, until the client answers.
		host.run("/csampler tps", "average tps");
		host.run("/csampler tesr hide", "Hiding TESR outlines\\.");
	}
	
	@Test
	public void lookAtNamesWhatThePlayerLooksAt() throws Exception
	{
		// The expected line pins both the display name and the position, so it depends on where
		// the host's player stands and faces.
		host.run("/sampler lookat", "Looking at Chest at 8/64/8, tile entity: net\\.minecraft\\.tileentity\\.TileEntityChest\\.");
	}
	
	@Test
	public void downloadArrivesInTheClientDirectory() throws Exception
	{
		host.run("/sampler start", "The sampler has been started.");
		// Half a second at the default 10,000 µs average interval gives about 50 samples, so the
		// export does not fail for having none.
		Thread.sleep(500);
		Matcher exported = host.run("/sampler export download --download", "\\d+ samples have been exported to (.*)\\.$");
		Matcher arrived = host.await("Download finished, output file: (.*)\\.$");
		host.run("/sampler stop", "The sampler has been stopped.");
		File sent = new File(exported.group(1));
		File received = new File(host.dir, arrived.group(1));
		// The download must land in a different file from the exported one, with identical bytes.
		assertNotEquals(sent.getCanonicalFile(), received.getCanonicalFile());
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(received.toPath()));
		// On the client's own command --download is refused.
		host.run("/csampler export --download", "The download feature is unavailable\\.");
	}
	
	@Test
	public void frameTimeTriggerExportsSlowFrames() throws Exception
	{
		host.run("/csampler trigger frametime 10", "The frametime trigger has been activated with 10 ms spike length.");
		// The spike file only appears once a frame over 10 ms has been caught; stopping afterwards
		// deactivates the trigger.
		host.awaitFile("spike-");
		host.run("/csampler stop", "The trigger has been deactivated.");
	}
	
	@Test
	public void loginTriggerExportsTheLogin() throws Exception
	{
		// The option is written in mixed case; argument parsing lowercases it to extraticks.
		host.run("/sampler trigger login --extraTicks=5", "The login trigger has been activated.");
		// The first join line was consumed by the constructor's await, so this match needs a fresh
		// join after the reconnect.
		host.run("reconnect", "Player joined the game");
		host.awaitFile("login-");
		host.run("/sampler stop", "The trigger has been deactivated.");
	}
	
	@Test
	public void indevTestRunsEveryClientSubcommandWithoutErrors() throws Exception
	{
		// The in-game self test runs every client subcommand and must report no errors.
		host.run("/csamplertest", "Test completed, 0 errors\\.");
	}
}
