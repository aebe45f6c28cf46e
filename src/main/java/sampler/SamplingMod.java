/*
 * Forge entry point that wires the sampler together. Pre-initialisation insists on the loading
 * plugin, creates the sample buffer, registers itself on the event bus, adds the overlay and
 * commands on a client, picks a proxy by side and creates the connection. Startup sampling is
 * stopped once, either after a dedicated server starts or on the first client tick where
 * Minecraft.func_71410_x().field_71456_v is set, and its samples are exported to a file. Server
 * lifecycle events start and stop SamplingControl, each server tick start calls
 * SamplingControl.interruptWatchdog(), and the network check records the remote sampler version
 * during the FML handshake.
 */
package sampler;

import static net.minecraftforge.fml.common.gameevent.TickEvent.Phase.START;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.Mod.EventHandler;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.ClientTickEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.ServerTickEvent;
import net.minecraftforge.fml.common.network.NetworkCheckHandler;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = "sampler", name = "Sampling Performance Profiler", version = "1.69.3"
        , acceptableRemoteVersions = "*"
)
public class SamplingMod {

    public static Logger logger;
    public static ServerProxy proxy;
    public static ClientConnection connection;

    /**
     * Set by the constructor, so getInstance returns null until Forge has constructed the mod.
     */
    private static SamplingMod instance;

    public static SamplingMod getInstance() {
        return instance;
    }

    /**
     * Accepts "1.69" or "1.69.3"; only the first two groups are used, and text such as "1.69-beta"
     * does not match.
     */
    private static final Pattern versionPattern = Pattern.compile("^(\\d+)\\.(\\d+)(?:\\.(\\d+))?$");

    public static SamplerState samplingThread = SamplerState.create();
    public SampleBuffer tickHandler;
    public FrameTimeOverlay overlay;

    public SamplingMod() {
        instance = this;
        logger = LogManager.getLogger("sampler");
    }

    @EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Without the loading plugin instance the mod refuses to load, since startup sampling and
        // server stopping both read its startupSampler.
        if (LoadingPlugin.getInstance() == null) {
            throw new RuntimeException("The coremod component of sampler isn't loaded.");
        }
        tickHandler = new SampleBuffer();
        MinecraftForge.EVENT_BUS.register(this);
        // The overlay and client commands are created only on the client side, so overlay stays
        // null on a server.
        if (FileUtil.getSide().isClient()) {
            overlay = new FrameTimeOverlay();
            ClientCommandHandler.instance.func_71560_a(new ClientSamplerCommand());
            if (System.getProperty("INDEV") != null)
                ClientCommandHandler.instance.func_71560_a(new IndevCommand(true));
        }
        try {
            if (FileUtil.getSide().isClient()) {
                // Proxies are named by string and created reflectively, so the client proxy class
                // is referenced only when the side is the client.
                proxy = (ServerProxy) Class.forName("sampler.ClientProxy").newInstance();
            } else {
                proxy = (ServerProxy) Class.forName("sampler.ServerProxy").newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Created last; checkRemoteVersion does nothing until this field is non-null.
        connection = new ClientConnection();
    }

    @EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new ServerSamplerCommand());
        if (System.getProperty("INDEV") != null)
            event.registerServerCommand(new IndevCommand(false));
    }

    @EventHandler
    public void serverStarted(FMLServerStartedEvent event) {
        // On a client, startup sampling is stopped from onClientTick instead.
        if (FileUtil.getSide().isServer()) stopStartupSampling();
        SamplingControl.start();
    }

    @EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // The startup sampler is stopped here whether or not stopStartupSampling already ran.
        LoadingPlugin.getInstance().startupSampler.stop();
        SamplingControl.stop();
    }

    @SideOnly(Side.CLIENT)
    @SubscribeEvent
    public void onClientTick(ClientTickEvent event) {
        if (event.phase != START) return;
        // field_71456_v becoming non-null ends startup sampling on the client; later ticks return
        // early inside stopStartupSampling.
        if (Minecraft.func_71410_x().field_71456_v != null) stopStartupSampling();
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent event) {
        if (event.phase != START) return;
        SamplingControl.interruptWatchdog();
    }

    @NetworkCheckHandler
    public boolean checkRemoteVersion(Map<String, String> mods, Side side) {
        if (side == Side.SERVER) {
            // Before preInit has created the connection there is nothing to set, so any remote
            // version is accepted.
            if (connection == null) return true;
            // Only react when called from within the FML handshake.
            String name = HandshakeMessageHandler.class.getName();
            // Walking the stack tells a handshake call apart from other callers of this check;
            // outside the handshake nothing is set.
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if (e.getClassName().equals(name)) {
                    // Sets version 0.0 first; a newer remote is passed on later by
                    // SampleStartHandler once a client world has an entity.
                    connection.setRemoteVersion(0, 0);
                    String versionString = mods.get("sampler");
                    if (versionString == null) return true;
                    Matcher m = versionPattern.matcher(versionString);
                    if (!m.matches()) return true;
                    // From "1.27.2" major is 1 and minor is 27, so a SampleStartHandler is
                    // registered, while "1.26" fails the test below and stays 0.0.
                    int major = Integer.valueOf(m.group(1));
                    int minor = Integer.valueOf(m.group(2));
                    // Remote versions up to 1.26 are left at 0.0.
                    if (major > 1 || major == 1 && minor > 26)
                        MinecraftForge.EVENT_BUS.register(new SampleStartHandler(major, minor));
                    return true;
                }
            }
        }
        // Every path returns true, so this check never rejects the remote side and only records
        // its version.
        return true;
    }

    /**
     * Guards stopStartupSampling so the export and thread shutdown run only once.
     */
    private boolean startupPending = true;

    private void stopStartupSampling() {
        if (!startupPending) return;
        startupPending = false;
        SamplerState state = LoadingPlugin.getInstance().startupSampler;
        state.stop();

        SamplingMod.logger.info("startup sampling stopped");
        try {
            // Written to startup.nps relative to the working directory; an export failure is only
            // logged, and the shutdown steps below still run.
            state.exportTo(new File("startup.nps"));
        } catch (IOException | ExportException e) {
            SamplingMod.logger.warn("Startup sample export failed.", e);
        }
        // The stage changes before threads waiting on the state's monitor are woken; the thread is
        // then interrupted and joined.
        state.stage.set(3);
        synchronized (state) {
            state.notifyAll();
        }
        state.thread.interrupt();
        try {
            // Blocks until the sampler thread ends; if this thread is interrupted while waiting,
            // the exception is ignored and the method returns.
            state.thread.join();
        } catch (InterruptedException e) {
        }
    }

}
