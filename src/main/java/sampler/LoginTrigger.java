/*
 * Keeps the sampler active while a connection logs in and for a set number of ticks afterwards. A
 * connect event, whether a client connecting to this server or this client connecting to a server,
 * records that connection's network manager, loads the countdown and activates the sampler. Only
 * one connection is tracked at a time. A matching login, or on the client a player joining a
 * remote world, clears the tracked manager so the tick handler for the effective side starts
 * counting down. Disconnecting the tracked connection first deactivates the sampler at once, and
 * all handlers share this state under the instance lock.
 */
package sampler;

import java.net.SocketAddress;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.network.NetHandlerLoginServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;

public final class LoginTrigger extends Trigger {
    public LoginTrigger(final int durationTicks, final TriggerListener sampler) {
        super(sampler);
        this.durationTicks = durationTicks;
    }

    @Override
    public final synchronized void start() {
        // The side is fixed once per start, and only the tick handler for that side counts down.
        side = FileUtil.getEffectiveSide();
        // Resetting here stops ticks left over from an earlier run from counting down or
        // deactivating the sampler before any connect.
        remainingTicks = 0;
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public final synchronized void stop() {
        MinecraftForge.EVENT_BUS.unregister(this);
        // The countdown is left as it is, but start resets it before the next run.
        trackedManager = null;
    }

    @SubscribeEvent
    public final synchronized void onServerConnect(final FMLNetworkEvent.ServerConnectionFromClientEvent event) {
        // A second connect while another is still pending is logged and ignored, so it cannot
        // restart the countdown.
        if (trackedManager != null) {
            SamplingMod.logger.info("Trigger: Ignoring connect from {}, already tracking connect from {}.",
                    describeManager(event.getManager()), describeManager(trackedManager));
            return;
        }

        SamplingMod.logger.info("Detected connect from {}.", describeManager(event.getManager()));

        trackedManager = event.getManager();
        // The countdown is loaded now but stays frozen until the login clears the tracked manager.
        remainingTicks = durationTicks;
        sampler.setActive(true);
    }

    @SubscribeEvent
    public final synchronized void onClientConnect(final FMLNetworkEvent.ClientConnectedToServerEvent event) {
        if (trackedManager != null) {
            SamplingMod.logger.info("Trigger: Ignoring connect, already tracking another connect.");
            return;
        }

        SamplingMod.logger.info("Detected connect.");

        trackedManager = event.getManager();
        remainingTicks = durationTicks;
        sampler.setActive(true);
    }

    @SubscribeEvent
    public final synchronized void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP))
            return;

        final EntityPlayerMP player = (EntityPlayerMP) event.player;
        if (player.field_71135_a == null)
            return;

        final NetworkManager manager = player.field_71135_a.field_147371_a;
        if (manager == null)
            return;

        // This also holds when nothing is tracked, in which case the log shows "-" as the tracked
        // connection.
        if (trackedManager != manager) {
            SamplingMod.logger.info("Trigger: Ignoring login from {}, already tracking connect from {}.",
                    describeManager(manager), describeManager(trackedManager));
            return;
        }

        SamplingMod.logger.info("Detected login from {}.", describeManager(manager));
        finishLogin();
    }

    @SubscribeEvent
    public final void onEntityJoinWorld(final EntityJoinWorldEvent event) {
        // Client-side handler: a player joining a remote world completes the login.

        if (!event.getWorld().field_72995_K)
            return;
        if (!(event.getEntity() instanceof EntityPlayer))
            return;

        synchronized (this) {
            // A null manager means there is no pending connect, or its login has already finished.
            if (side != Side.CLIENT || trackedManager == null)
                return;

            SamplingMod.logger.info("Detected login.");
            finishLogin();
        }
    }

    /**
     * Clearing the tracked manager lets countdownTick run. With a duration of 0 no tick would ever
     * reach zero, because countdownTick returns on values of zero or less, so the sampler is
     * switched off here instead.
     */
    private void finishLogin() {
        trackedManager = null;

        if (remainingTicks == 0)
            sampler.setActive(false);
    }

    @SubscribeEvent
    public final synchronized void onServerDisconnect(final FMLNetworkEvent.ServerDisconnectionFromClientEvent event) {
        // After login the manager is null, so a later disconnect is ignored and the countdown runs
        // to its end.
        if (trackedManager == null)
            return;
        if (trackedManager != event.getManager()) {
            SamplingMod.logger.info("Trigger: Ignoring disconnect from {}, already tracking connect from {}.",
                    describeManager(event.getManager()), describeManager(trackedManager));
            return;
        }

        SamplingMod.logger.info("Detected disconnect from {}.", describeManager(event.getManager()));

        trackedManager = null;
        sampler.setActive(false);
    }

    @SubscribeEvent
    public final synchronized void onClientDisconnect(final FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        if (trackedManager == null)
            return;
        if (trackedManager != event.getManager()) {
            SamplingMod.logger.info("Trigger: Ignoring disconnect, already tracking another connect.");
            return;
        }

        SamplingMod.logger.info("Detected disconnect.");

        trackedManager = null;
        sampler.setActive(false);
    }

    @SubscribeEvent
    public final synchronized void onClientTick(final TickEvent.ClientTickEvent event) {
        if (side == Side.CLIENT)
            countdownTick(event);
    }

    @SubscribeEvent
    public final synchronized void onServerTick(final TickEvent.ServerTickEvent event) {
        if (side == Side.SERVER)
            countdownTick(event);
    }

    /**
     * The countdown drops by one per tick, at the start phase only. For example, with 40 ticks the
     * sampler turns off on the 40th tick start after login.
     */
    private void countdownTick(final TickEvent event) {
        if (event.phase != TickEvent.Phase.START)
            return;
        if (trackedManager != null)
            return;  // We won't count down while we're waiting for the connection attempt to finish.
        if (remainingTicks <= 0)
            return;  // No time left.

        if (--remainingTicks == 0)
            sampler.setActive(false);
    }

    /**
     * Returns "-" for null. Otherwise it tries, in order, the login handler's name, the player's
     * name and the socket address, and falls back to "unknown".
     */
    private static String describeManager(final NetworkManager manager) {
        if (manager == null)
            return "-";

        final INetHandler handler = manager.func_150729_e();

        if (handler instanceof NetHandlerLoginServer)
            return ((NetHandlerLoginServer) handler).func_147317_d();

        if (handler instanceof NetHandlerPlayServer) {
            final EntityPlayerMP player = ((NetHandlerPlayServer) handler).field_147369_b;
            if (player != null)
                return player.func_70005_c_();
        }

        final SocketAddress address = manager.func_74430_c();
        if (address != null)
            return address.toString();

        return "unknown";
    }

    private final int durationTicks;
    private Side side;
    /**
     * This is non-null only between a connect and its login or disconnect.
     */
    private NetworkManager trackedManager;
    private int remainingTicks;
}
