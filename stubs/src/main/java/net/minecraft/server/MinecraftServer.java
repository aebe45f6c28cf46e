// Stand-in for Minecraft 1.10.2's MinecraftServer: worlds, commands and 20 ticks a second on "Server thread".
package net.minecraft.server;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.command.server.CommandSetBlock;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MinecraftServer implements ICommandSender, IThreadListener
{
	protected static final Logger LOGGER = LogManager.getLogger("Minecraft");

	public WorldServer[] field_71305_c = new WorldServer[0];
	protected final File gameDir;
	private final ServerCommandManager commandManager;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
	private final List<NetworkManager> connections = new CopyOnWriteArrayList<NetworkManager>();
	private final CountDownLatch startLatch = new CountDownLatch(1);
	private volatile Thread thread;
	private volatile boolean running = true;
	private volatile boolean started;

	public MinecraftServer(File gameDir)
	{
		this.gameDir = gameDir;
		this.commandManager = new ServerCommandManager(this);
		commandManager.func_71560_a(new CommandSetBlock());
		FMLCommonHandler.instance().setMinecraftServerInstance(this);
	}

	/**
	 * Always false here, whereas in the public class this check is abstract and each kind of
	 * server answers it.
	 */
	public boolean isDedicated()
	{
		return false;
	}

	public ServerCommandManager func_71187_D()
	{
		return commandManager;
	}

	public void startServerThread()
	{
		thread = new Thread(this::runServer, "Server thread");
		thread.start();
	}

	public boolean isStarted()
	{
		return started;
	}

	/** Waits until the server has started (or failed to). */
	public void awaitStarted() throws InterruptedException
	{
		startLatch.await();
	}

	/** Asks the server thread to stop after the tasks queued so far, and waits for it. */
	public void stopServer() throws InterruptedException
	{
		func_152344_a(() -> running = false);
		Thread serverThread = thread;
		if(serverThread != null && serverThread != Thread.currentThread())
			serverThread.join();
	}

	private void runServer()
	{
		boolean crashed = false;
		try
		{
			long start = System.nanoTime();
			LOGGER.info(isDedicated() ? "Starting minecraft server version 1.10.2" : "Starting integrated minecraft server version 1.10.2");
			// Only the overworld and the nether are made, while the public server also loads the
			// End.
			field_71305_c = new WorldServer[] { new WorldServer(this, DimensionType.OVERWORLD), new WorldServer(this, DimensionType.NETHER) };
			for(WorldServer world : field_71305_c)
				MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
			func_71222_d();
			Loader.instance().fireModEvent(new FMLServerStartingEvent(this));
			Loader.instance().fireModEvent(new FMLServerStartedEvent());
			if(isDedicated())
				LOGGER.info(String.format("Done (%.3fs)! For help, type \"help\"", (System.nanoTime() - start) / 1.0E9));
			started = true;
			startLatch.countDown();
			long next = System.nanoTime();
			while(running)
			{
				tick();
				next += 50000000L;
				long wait = next - System.nanoTime();
				// When ahead it sleeps; when over two seconds behind it drops the backlog with no
				// warning, where the public server logs that it can't keep up.
				if(wait > 0)
					Thread.sleep(wait / 1000000L, (int)(wait % 1000000L));
				else if(wait < -2000000000L)
					next = System.nanoTime();
			}
		}
		catch(Throwable t)
		{
			LOGGER.error("Encountered an unexpected exception", t);
			crashed = true;
		}
		finally
		{
			LOGGER.info("Stopping server");
			try
			{
				Loader.instance().fireModEvent(new FMLServerStoppingEvent());
			}
			catch(Throwable t)
			{
				LOGGER.error("Exception while stopping the server", t);
			}
			running = false;
			startLatch.countDown();
		}
		if(crashed)
			System.exit(1);
	}

	public void tick()
	{
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		func_71190_q();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
	}

	/** Runs the scheduled tasks, then ticks the worlds and processes the connections' received packets. */
	public void func_71190_q()
	{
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
		for(WorldServer world : field_71305_c)
			world.tick();
		for(NetworkManager connection : connections)
			connection.func_74428_b();
	}

	/** Loads the spawn area of every world. */
	public void func_71222_d()
	{
		// Every world loads its own small radius here, whereas the public server loads only the
		// overworld's spawn area, a far wider square.
		for(WorldServer world : field_71305_c)
		{
			int radius = world.field_73011_w.func_186058_p().getSpawnRadius();
			for(int x = -radius; x <= radius; x++)
			{
				for(int z = -radius; z <= radius; z++)
					world.func_72863_F().func_73158_c(x, z);
			}
		}
	}

	/** A console line, run on the server thread: a command, or a completion request when it ends with a tab. */
	public void handleConsoleInput(String line)
	{
		func_152344_a(() ->
		{
			if(line.endsWith("\t"))
				CommandHandler.printCompletions(commandManager.getCompletions(this, line.substring(0, line.length() - 1)));
			else
				commandManager.func_71556_a(this, line);
		});
	}

	public void acceptConnection(NetworkManager manager)
	{
		connections.add(manager);
		MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ServerConnectionFromClientEvent(manager));
	}

	/** The server's side of a login: handshake, then a player in the overworld looking straight down. */
	public void loginPlayer(NetworkManager manager, Map<String, String> clientMods)
	{
		if(!HandshakeMessageHandler.checkModList(clientMods, Side.CLIENT))
		{
			manager.func_179290_a(new NetHandlerPlayClient.JoinGame("The server refused the client's mod list", null, 0, 0, 0, 0, 0));
			return;
		}
		WorldServer world = field_71305_c[0];
		EntityPlayerMP player = new EntityPlayerMP(world, "Player");
		player.setPositionAndRotation(8.5, 66, 8.5, 0, 90);
		world.func_72838_d(player);
		NetHandlerPlayServer handler = new NetHandlerPlayServer(this, manager, player);
		manager.func_150719_a(handler);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		handler.sendPacket(new NetHandlerPlayClient.JoinGame(null, player.func_70005_c_(), player.field_70165_t, player.field_70163_u, player.field_70161_v, player.field_70177_z, player.field_70125_A));
	}

	/** Ends a connection, after processing what it has already received. */
	public void disconnect(NetworkManager manager)
	{
		if(!connections.contains(manager))
			return;
		manager.func_74428_b();
		connections.remove(manager);
		MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ServerDisconnectionFromClientEvent(manager));
		INetHandler handler = manager.func_150729_e();
		if(handler instanceof NetHandlerPlayServer)
		{
			EntityPlayerMP player = ((NetHandlerPlayServer)handler).field_147369_b;
			player.func_130014_f_().removeEntity(player);
			LOGGER.info(player.func_70005_c_() + " left the game");
		}
		manager.close();
	}

	@Override
	public String func_70005_c_()
	{
		return "Server";
	}

	@Override
	public void func_145747_a(ITextComponent component)
	{
		// Printed to standard output; the public server sends these messages to its log.
		System.out.println(component.func_150260_c());
	}

	@Override
	public boolean func_70003_b(int permLevel, String commandName)
	{
		// Only levels up to 4 pass, while the public server lets the console use every command.
		return permLevel <= 4;
	}

	@Override
	public World func_130014_f_()
	{
		return field_71305_c.length > 0 ? field_71305_c[0] : null;
	}

	@Override
	public Entity func_174793_f()
	{
		return null;
	}

	/**
	 * Returns nothing, unlike the public method, which gives back a future for the task.
	 */
	@Override
	public void func_152344_a(Runnable task)
	{
		if(func_152345_ab())
			task.run();
		else
			tasks.add(task);
	}

	@Override
	public boolean func_152345_ab()
	{
		return Thread.currentThread() == thread;
	}
}
