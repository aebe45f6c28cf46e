package sampler;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/**
 * Sends a file to the client of the player who ran a command, in the packets FileTransfer reads:
 * a start packet (type 0, a byte, the id, the file name), chunk packets (type 1, the id, the
 * length, the bytes) and a finish packet (type 2, the id, the size as a long, the CRC32). Only a
 * client that announced it receives downloads gets them.
 */
final class DownloadHandler
{
	static final String CHANNEL = "sampler";
	/**
	 * The packet a client sends on connecting: it receives downloads.
	 */
	static final byte READY = 0;
	/**
	 * Server-side connections whose client sent READY.
	 */
	static final Set<NetworkManager> receivers = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<NetworkManager, Boolean>()));
	/**
	 * Shared by every download, so two running at once never share an id; the first id is 1.
	 */
	private static final AtomicInteger lastId = new AtomicInteger();
	
	private final CommandSender sender;
	private final File file;
	
	DownloadHandler(CommandSender sender, File file)
	{
		this.sender = sender;
		this.file = file;
	}
	
	static boolean canDownload(CommandSender sender)
	{
		return getReceiver(sender) != null;
	}
	
	private static NetworkManager getReceiver(CommandSender sender)
	{
		Entity entity = sender.getSenderEntity();
		// A sender that isn't a player, such as the console, has no receiver; neither has a player
		// whose field_71135_a is null.
		if(!(entity instanceof EntityPlayerMP) || ((EntityPlayerMP)entity).field_71135_a == null)
			return null;
		
		NetworkManager manager = ((EntityPlayerMP)entity).field_71135_a.field_147371_a;
		// Only a connection that sent READY counts; the weak keys let a manager drop out once it
		// is garbage collected.
		return receivers.contains(manager) ? manager : null;
	}
	
	final void start()
	{
		NetworkManager manager = getReceiver(this.sender);
		if(manager == null)
		{
			this.sender.sendMessage("The download feature is unavailable.");
			return;
		}
		
		int id = lastId.incrementAndGet();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		
		try(InputStream in = new FileInputStream(this.file))
		{
			// Packet type 0, then a byte that here is always 0.
			out.writeByte(0);
			out.writeByte(0);
			out.writeInt(id);
			// writeUTF allows at most 65535 encoded bytes; a longer name throws and ends in the
			// failure message.
			out.writeUTF(this.file.getName());
			send(manager, bytes);
			
			CRC32 checksum = new CRC32();
			long size = 0;
			// Each chunk packet carries at most 32768 bytes, the most one read can return.
			byte[] buffer = new byte[32768];
			
			// size grows only after the chunk is sent and summed, so it counts each byte once.
			for(int read; (read = in.read(buffer)) != -1; size += read)
			{
				out.writeByte(1);
				out.writeInt(id);
				out.writeInt(read);
				out.write(buffer, 0, read);
				send(manager, bytes);
				checksum.update(buffer, 0, read);
			}
			
			out.writeByte(2);
			out.writeInt(id);
			out.writeLong(size);
			// A CRC32 fits in 32 bits, so the int cast keeps every bit of it.
			out.writeInt((int)checksum.getValue());
			send(manager, bytes);
			this.sender.sendMessage("Sent %s (%s) to the client.", this.file.getName(), FileUtil.formatSize(size));
		}
		catch(IOException e)
		{
			// A failure after the start packet leaves the client without a finish packet.
			this.sender.sendMessage("The download failed: %s.", e.getMessage());
		}
	}
	
	private static void send(NetworkManager manager, ByteArrayOutputStream bytes)
	{
		send(manager, new Packet(bytes.toByteArray(), EnumPacketDirection.SERVERBOUND));
		// Reset after copying, so the next packet doesn't carry this one's bytes.
		bytes.reset();
	}
	
	static void send(NetworkManager manager, Packet packet)
	{
		// Unpooled.wrappedBuffer wraps the array without copying it.
		manager.func_179290_a(new FMLProxyPacket(new PacketBuffer(Unpooled.wrappedBuffer(packet.data)), CHANNEL));
	}
}
