/*
 * While registered on the Forge event bus between start and stop, deactivates the sampler at the
 * start of every tick. In server mode it listens to server ticks, otherwise to client ticks.
 */
package sampler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class TickTimeTrigger extends Trigger {
    public TickTimeTrigger(final boolean serverMode, final TriggerListener sampler) {
        super(sampler);
        this.serverMode = serverMode;
    }

    @Override
    public final void start() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public final void stop() {
        MinecraftForge.EVENT_BUS.unregister(this);
    }

    @SubscribeEvent
    public final void onClientTick(final TickEvent.ClientTickEvent event) {
        // Only the start phase counts, so the sampler is switched off once per tick rather than
        // twice.
        if (!serverMode && event.phase == TickEvent.Phase.START)
            sampler.setActive(false);
    }

    @SubscribeEvent
    public final void onServerTick(final TickEvent.ServerTickEvent event) {
        if (serverMode && event.phase == TickEvent.Phase.START)
            sampler.setActive(false);
    }

    private final boolean serverMode;
}
