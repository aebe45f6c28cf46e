// Stand-in for Minecraft 1.10.2's client: frames on "Client thread" (nothing drawn) and an integrated server.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.command.CommandHandler;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.NetHandlerLoginServer;
import net.minecraft.util.IThreadListener;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Minecraft implements IThreadListener
{
	private static final Logger LOGGER = LogManager.getLogger("Minecraft");
	private static final long TICK_NANOS = 50000000L;
	private static final long FRAME_NANOS = 16666667L;
	private static Minecraft instance;

	public File field_71412_D;
	public GameSettings field_71474_y;
	public WorldClient field_71441_e;
	public EntityPlayer field_71439_g;
	public RenderGlobal field_71438_f;
	public Object field_71456_v;

	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
	private final CountDownLatch joined = new CountDownLatch(1);
	private volatile Thread thread;
	private volatile boolean running = true;
	private volatile MinecraftServer integratedServer;
	private boolean connectAttempted;
	private NetworkManager connection;
	private NetworkManager serverSide;

	/**
	 * Takes only a game directory, unlike Minecraft, whose constructor takes a GameConfiguration.
	 */
	public Minecraft(File gameDir)
	{
		instance = this;
		this.field_71412_D = gameDir;
		this.field_71474_y = new GameSettings(gameDir);
	}

	public static Minecraft func_71410_x()
	{
		return instance;
	}

	public Entity func_175606_aa()
	{
		return field_71439_g;
	}

	public MinecraftServer getIntegratedServer()
	{
		return integratedServer;
	}

	@Override
	public boolean func_152345_ab()
	{
		return Thread.currentThread() == thread;
	}

	/**
	 * Returns nothing in this stub, whereas Minecraft's version returns a ListenableFuture for the
	 * task. In both, a task scheduled from the client thread runs at once and any other is queued
	 * for the next tick.
	 */
	@Override
	public void func_152344_a(Runnable task)
	{
		if(func_152345_ab())
			task.run();
		else
			tasks.add(task);
	}

	public void startClientThread()
	{
		thread = new Thread(this::runFrames, "Client thread");
		thread.start();
	}

	/** Waits until the player has joined the integrated server (or the connection was refused). */
	public void awaitJoined() throws InterruptedException
	{
		joined.await();
	}

	private static void post(Event event)
	{
		MinecraftForge.EVENT_BUS.post(event);
	}

	/** About 60 frames a second, with the client ticks that are due (20 a second) inside them. */
	private void runFrames()
	{
		try
		{
			long nextTick = System.nanoTime();
			while(running)
			{
				long frameStart = System.nanoTime();
				post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks(nextTick)));
				for(int i = 0; i < 10 && System.nanoTime() - nextTick >= 0; i++)
				{
					runTick();
					nextTick += TICK_NANOS;
				}
				if(System.nanoTime() - nextTick > 1000000000L)
					nextTick = System.nanoTime();
				float partialTicks = partialTicks(nextTick);
				if(field_71441_e != null && field_71438_f != null)
				{
					field_71438_f.func_174967_a(System.nanoTime() + 1000000L);
					post(new RenderWorldLastEvent(field_71438_f, partialTicks));
				}
				if(field_71474_y.field_74330_P)
					post(new RenderGameOverlayEvent.Pre(partialTicks, RenderGameOverlayEvent.ElementType.DEBUG));
				post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
				if(field_71456_v == null)
					field_71456_v = "main menu";
				long sleep = frameStart + FRAME_NANOS - System.nanoTime();
				if(sleep > 0)
					Thread.sleep(sleep / 1000000L, (int)(sleep % 1000000L));
			}
		}
		catch(Throwable t)
		{
			LOGGER.fatal("Unreported exception thrown!", t);
			System.exit(1);
		}
	}

	private static float partialTicks(long nextTick)
	{
		return Math.max(0.0F, Math.min(1.0F, 1.0F - (nextTick - System.nanoTime()) / (float)TICK_NANOS));
	}

	private void runTick()
	{
		post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		Runnable task;
		while((task = tasks.poll()) != null)
		{
			try
			{
				task.run();
			}
			catch(RuntimeException e)
			{
				LOGGER.error("Error executing task", e);
			}
		}
		if(connection != null)
			connection.func_74428_b();
		// Starts an integrated server by itself as soon as field_71456_v is set, and connects once
		// that server reports it has started. Minecraft launches an integrated server only when a
		// single-player world is opened.
		if(integratedServer == null && field_71456_v != null)
		{
			integratedServer = new MinecraftServer(field_71412_D);
			integratedServer.startServerThread();
		}
		else if(integratedServer != null && !connectAttempted && integratedServer.isStarted())
		{
			connect();
		}
		if(field_71441_e != null)
			field_71441_e.tick();
		post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	/** Opens the in-process connection, runs the client half of the handshake and asks the server to log in. */
	private void connect()
	{
		connectAttempted = true;
		LOGGER.info("Connecting to integrated server");
		MinecraftServer server = integratedServer;
		NetworkManager client = new NetworkManager(EnumPacketDirection.CLIENTBOUND);
		NetworkManager remote = new NetworkManager(EnumPacketDirection.SERVERBOUND);
		NetworkManager.link(client, remote);
		client.func_150719_a(new NetHandlerPlayClient(this, client));
		remote.func_150719_a(new NetHandlerLoginServer(server, remote));
		connection = client;
		serverSide = remote;
		// As in FML, the client's connect event follows the server's, then comes the handshake.
		server.func_152344_a(() ->
		{
			server.acceptConnection(remote);
			func_152344_a(() -> handshake(client, remote));
		});
	}

	private void handshake(NetworkManager client, NetworkManager remote)
	{
		MinecraftServer server = integratedServer;
		post(new FMLNetworkEvent.ClientConnectedToServerEvent(client));
		Map<String, String> mods = Loader.instance().getModVersions();
		if(HandshakeMessageHandler.checkModList(mods, Side.SERVER))
		{
			server.func_152344_a(() -> server.loginPlayer(remote, mods));
		}
		else
		{
			closeConnection();
			joined.countDown();
		}
	}

	/** The client's side of a login, on the client thread. */
	public void handleJoinGame(String refusal, String name, double x, double y, double z, float yaw, float pitch)
	{
		if(refusal != null)
		{
			LOGGER.warn("Disconnected from the server: " + refusal);
			closeConnection();
			joined.countDown();
			return;
		}
		// Builds the world and the player directly from the login arguments; Minecraft does this
		// from the join-game packet received over the network.
		WorldClient world = new WorldClient();
		field_71441_e = world;
		EntityPlayerSP player = new EntityPlayerSP(world, name);
		player.setPositionAndRotation(x, y, z, yaw, pitch);
		field_71439_g = player;
		world.func_72838_d(player);
		field_71438_f = new RenderGlobal(this);
		LOGGER.info(name + " joined the game");
		joined.countDown();
	}

	/** A line typed by the user, handled on the client thread. */
	public void handleInput(String line)
	{
		func_152344_a(() -> processInput(line));
	}

	private void processInput(String line)
	{
		if(line.trim().equals("F3"))
			field_71474_y.field_74330_P = !field_71474_y.field_74330_P;
		else if(line.trim().equals("reconnect"))
		{
			// Leaves the world; the next client tick connects and logs in again.
			closeConnection();
			field_71441_e = null;
			field_71439_g = null;
			field_71438_f = null;
			connectAttempted = false;
		}
		else if(line.endsWith("\t"))
			complete(line.substring(0, line.length() - 1));
		else if(line.startsWith("/") && field_71439_g != null && ClientCommandHandler.instance.getCommand(line.substring(1).split(" ")[0]) != null)
			ClientCommandHandler.instance.func_71556_a(field_71439_g, line);
		else if(connection != null)
			connection.func_179290_a(new NetHandlerPlayServer.ChatMessage(line));
		else
			LOGGER.warn("Not connected to a server");
	}

	/** Client command completions first, then (on the server thread) the server's. */
	private void complete(String text)
	{
		String command = text.startsWith("/") ? text.substring(1) : text;
		List<String> found = new ArrayList<String>();
		if(field_71439_g != null)
			found.addAll(ClientCommandHandler.instance.getCompletions(field_71439_g, command));
		boolean clientCommand = command.contains(" ") && ClientCommandHandler.instance.getCommand(command.substring(0, command.indexOf(' '))) != null;
		MinecraftServer server = integratedServer;
		INetHandler handler = serverSide != null && connection != null ? serverSide.func_150729_e() : null;
		if(clientCommand || server == null || !(handler instanceof NetHandlerPlayServer))
		{
			CommandHandler.printCompletions(found);
			return;
		}
		server.func_152344_a(() ->
		{
			found.addAll(server.func_71187_D().getCompletions(((NetHandlerPlayServer)handler).field_147369_b, command));
			CommandHandler.printCompletions(found);
		});
	}

	private void closeConnection()
	{
		if(connection != null)
		{
			post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent(connection));
			MinecraftServer server = integratedServer;
			NetworkManager remote = serverSide;
			server.func_152344_a(() -> server.disconnect(remote));
			connection = null;
		}
	}

	/** Disconnects, ends the client thread, then stops the integrated server. */
	public void shutdown() throws InterruptedException
	{
		func_152344_a(() ->
		{
			closeConnection();
			running = false;
		});
		Thread clientThread = thread;
		if(clientThread != null)
			clientThread.join();
		MinecraftServer server = integratedServer;
		if(server != null)
			server.stopServer();
	}
}
