package sampler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Passes the remote version to the connection once the first entity joins a client-side world, then unregisters itself.
 */
public final class SampleStartHandler {

    private final int major, minor;
    private boolean started;

    /**
     * Holds the major and minor parsed from the remote version string.
     */
    SampleStartHandler(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @SubscribeEvent
    public final void onEntityJoin(EntityJoinWorldEvent event) {
        // The started flag keeps a second event from starting again before unregistering takes
        // effect.
        if (event.getWorld().field_72995_K && !started) {
            started = true;
            SamplingMod.connection.setRemoteVersion(major, minor);
            MinecraftForge.EVENT_BUS.unregister(this);
        }
    }

}
