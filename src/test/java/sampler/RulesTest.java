/*
 * Checks pieces of the mod directly in this JVM: argument parsing and checks, permission filtering
 * of subcommands, tick averaging, varlong encoding, file naming, lookup lists, the sampler's start
 * and stop rules, and the handling of incoming file transfers. The transfer check replaces the
 * static logger and proxy, so messages are captured and files land in a temporary directory.
 */
package sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.junit.Test;

/**
 * The rules the jobs rest on, run in this JVM without the host.
 */
public class RulesTest
{
	@Test
	public void argumentsSplitIntoValuesAndLowercaseOptions()
	{
		List<String> args = new ArrayList<>();
		Map<String, String> options = new HashMap<>();
		// Parsing starts at index 1, skipping the subcommand name. Option keys are lowercased and
		// split at the first =, so --Out=A is overwritten by --out=B=C with the value B=C; a bare
		// --download maps to null but is still present.
		SubcommandBase.parseArgs(Arrays.asList("export", "a", "--Out=A", "--download", "--out=B=C"), 1, args, options);
		assertEquals(Arrays.asList("a"), args);
		assertEquals("B=C", options.get("out"));
		assertTrue(options.containsKey("download"));
		assertNull(options.get("download"));
		// Blank input gives an empty list, and whitespace at the edges adds no empty words.
		assertEquals(Arrays.asList(), Utf8.split("  "));
		assertEquals(Arrays.asList("--gc", "x"), Utf8.split(" --gc  x "));
	}
	
	@Test
	public void argumentChecksBoundCountsAndOptions()
	{
		Map<String, String> none = Collections.emptyMap();
		HeapCommand heap = new HeapCommand();
		// Heap accepts one value with the compress flag; a second value or an unknown option
		// fails.
		assertTrue(heap.checkArgs(Arrays.asList("a"), Collections.singletonMap("compress", null)));
		assertFalse(heap.checkArgs(Arrays.asList("a", "b"), none));
		assertFalse(heap.checkArgs(Arrays.asList("a"), Collections.singletonMap("zip", null)));
		TriggerCommand trigger = new TriggerCommand();
		// Trigger names match regardless of case, an unknown name fails, and a name is required.
		assertTrue(trigger.checkArgs(Arrays.asList("LOGIN"), Collections.singletonMap("extraticks", "3")));
		assertFalse(trigger.checkArgs(Arrays.asList("sometimes"), none));
		assertFalse(trigger.checkArgs(Arrays.asList(), none));
		// Heap needs level 4 while version is open at level 0.
		assertEquals(4, heap.getPermissionLevel());
		assertEquals(0, new VersionCommand().getPermissionLevel());
		try
		{
			Command.parseInt("ten");
			fail();
		}
		catch(CommandException e)
		{
			assertEquals("ten is not a valid number.", e.getMessage());
		}
	}
	
	@Test
	public void sendersBelowOperatorLevelSeeAndRunOnlyOpenSubcommands() throws Exception
	{
		ICommandSender player = new ICommandSender()
		{
			@Override
			public String func_70005_c_()
			{
				return "Player";
			}
			
			@Override
			public void func_145747_a(ITextComponent component) {}
			
			@Override
			public boolean func_70003_b(int permLevel, String commandName)
			{
				// The sender passes only level-0 checks, so it stands for a player below operator
				// level.
				return permLevel == 0;
			}
			
			@Override
			public World func_130014_f_()
			{
				return null;
			}
			
			@Override
			public Entity func_174793_f()
			{
				return null;
			}
		};
		// Usage lists only the subcommands such a sender may run.
		assertEquals("/sampler tps | loads show|hide | version", new ServerSamplerCommand().func_71518_a(player));
		// Completing l offers loads but not list, which needs a higher level.
		assertEquals(Arrays.asList("loads"), new ServerSamplerCommand().func_184883_a(null, player, new String[] { "l" }, null));
		try
		{
			// Running a closed subcommand throws the game's permission error instead of running
			// it.
			new ServerSamplerCommand().func_184881_a(null, player, new String[] { "list" });
			fail();
		}
		catch(net.minecraft.command.CommandException e)
		{
			assertEquals("commands.generic.permission", e.getMessage());
		}
		assertTrue(new ClientSamplerCommand().func_71518_a(player).contains(" | tesr info|show|hide | "));
	}
	
	@Test
	public void tickSlotsNotYetFilledCountAsFullPeriods()
	{
		SampleBuffer buffer = new SampleBuffer();
		// Unregistering keeps real server ticks from feeding this buffer, so only the one start
		// and end pair below is recorded.
		MinecraftForge.EVENT_BUS.unregister(buffer);
		buffer.onTickStart(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		buffer.onTickEnd(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
		// The measured tick is far shorter than 50 ms, yet the average stays at 50 within 0.1
		// because the unfilled slots count as whole 50 ms periods.
		assertEquals(50, buffer.averageActive(), 0.1);
	}
	
	@Test
	public void varLongsTakeSevenBitsABytePositiveOrNot() throws IOException
	{
		assertArrayEquals(new byte[] { 0 }, varLong(0));
		// 300 is 100101100 in binary: the low seven bits 0101100 with the continuation bit give
		// 0xAC, and the remaining 10 gives 0x02.
		assertArrayEquals(new byte[] { (byte)0xAC, 0x02 }, varLong(300));
		// -1 sets all 64 bits, which at seven bits a byte take ten bytes.
		assertEquals(10, varLong(-1).length);
	}
	
	private static byte[] varLong(long value) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataIO.writeVarLong(new DataOutputStream(bytes), value);
		return bytes.toByteArray();
	}
	
	@Test
	public void uniqueFilesGetNumberedNames() throws IOException
	{
		File dir = Files.createTempDirectory("unique").toFile();
		assertEquals("a.nps", FileUtil.createUniqueFile(dir, "a", "nps").getName());
		// Each collision adds a counter suffix, starting at _0.
		assertEquals("a_0.nps", FileUtil.createUniqueFile(dir, "a", "nps").getName());
		assertEquals("a_1.nps", FileUtil.createUniqueFile(dir, "a", "nps").getName());
		// The directory part of the name is dropped and its extension replaced.
		assertEquals("b.srp", FileUtil.getWritableFile(dir, "x/b.txt", "srp").getName());
	}
	
	@Test
	public void classNameListsAreMadeOnlyWhenAsked()
	{
		IntParser lookup = new IntParser();
		// get with false never creates a list; with true it creates one that later lookups return
		// as the same object.
		assertNull(lookup.get("a", false));
		List list = lookup.get("a", true);
		assertSame(list, lookup.get("a", false));
		// The shared ChunkLoadCause lookup maps World to the GetChunkBlk cause.
		assertTrue(ChunkLoadCause.lookup.get("net.minecraft.world.World", false).contains(ChunkLoadCause.GetChunkBlk));
	}
	
	@Test
	public void samplerStartsAndStopsOnceAndExportsOnlySamples() throws Exception
	{
		SamplerState sampler = SamplerState.create();
		File file = File.createTempFile("samples", ".nps");
		try
		{
			// A fresh sampler holds no samples, so export throws before opening the file.
			sampler.exportTo(file);
			fail();
		}
		catch(ExportException e) {}
		
		assertTrue(sampler.start(true));
		// start only succeeds from idle, so the second call is refused.
		assertFalse(sampler.start(true));
		// Polls until the thread has taken its first sample.
		while(!sampler.isSampling())
			Thread.sleep(5);
		
		assertTrue(sampler.stop());
		assertFalse(sampler.stop());
		// Samples remain after stop, but isSampling also needs the running state.
		assertFalse(sampler.isSampling());
		// Export works while stopped and returns the current count.
		assertEquals(sampler.sampleCount.get(), sampler.exportTo(file));
		sampler.tick(true);
		assertTrue(sampler.isRunning());
		// tick wakes the thread, which samples at once, and then clears; the thread next parks at
		// least halfInterval (5 ms), so the count here is 0 or 1 unless this check is delayed.
		assertTrue(sampler.sampleCount.get() <= 1);
		sampler.stop();
	}
	
	@Test
	public void transfersSanitizeNamesAndCheckSizeAndChecksum() throws Exception
	{
		File dir = Files.createTempDirectory("transfer").toFile();
		List<String> messages = new ArrayList<>();
		SamplingMod.logger = LogManager.getLogger("sampler");
		SamplingMod.proxy = new ServerProxy()
		{
			@Override
			public void sendMessage(ITextComponent message)
			{
				messages.add(message.func_150260_c());
			}
			
			@Override
			public File getGameDir()
			{
				return dir;
			}
		};
		ClientConnection connection = new ClientConnection();
		// Version 1.69 uses the newer packet layout. The name ../evil.exe is saved as .._evil.dat
		// inside the game directory, and the zero checksum fails against the content.
		connection.setRemoteVersion(1, 69);
		transfer(connection, 0, 1, "../evil.exe", new byte[] { 1, 2, 3 }, 3, 0);
		assertEquals(Arrays.asList("Saving to " + new File(dir, ".._evil.dat").getCanonicalFile() + ".", "Download failed, checksum mismatch, output file: .._evil.dat."), messages);
		messages.clear();
		connection.setRemoteVersion(1, 26);
		// Version 1.26 uses the older layout, with an int size and no checksum; declaring 4 bytes
		// when 3 arrive fails the size check, reported after the Saving to line.
		transfer(connection, 0, 2, "old.nps", new byte[] { 1, 2, 3 }, 4, 0);
		assertEquals("Download failed, size mismatch, output file: old.nps.", messages.get(1));
	}
	
	/**
	 * The start, chunk and finish packets of one file, in the format of the connection's version.
	 */
	private static void transfer(ClientConnection connection, int extra, int id, String name, byte[] content, long size, int checksum) throws IOException
	{
		// From minor version 29 the start packet carries a leading byte, and the finish packet a
		// long size and an int checksum.
		boolean current = connection.protocolMinor >= 29;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		if(current)
			out.writeByte(extra);
		out.writeInt(id);
		out.writeUTF(name);
		// Packet kinds 0, 1 and 2 are start, chunk and finish; stream resets the buffer, so each
		// packet holds only its own fields.
		FileTransfer.handlePacket(connection, 0, stream(bytes));
		out.writeInt(id);
		out.writeInt(content.length);
		out.write(content);
		FileTransfer.handlePacket(connection, 1, stream(bytes));
		out.writeInt(id);
		if(current)
		{
			out.writeLong(size);
			out.writeInt(checksum);
		}
		else
			out.writeInt((int)size);
		FileTransfer.handlePacket(connection, 2, stream(bytes));
	}
	
	private static ByteBufInputStream stream(ByteArrayOutputStream bytes)
	{
		// The buffer wraps a copy of the bytes, so resetting the source afterwards leaves the
		// packet intact.
		ByteBufInputStream stream = new ByteBufInputStream(Unpooled.wrappedBuffer(bytes.toByteArray()));
		bytes.reset();
		return stream;
	}
}
