package sampler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Switches sampling off at the start of every frame, so each sampled window is one frame.
 */
public final class FrameTimeTrigger extends Trigger
{
	public FrameTimeTrigger(TriggerListener sampler)
	{
		super(sampler);
	}
	
	@Override
	public final void start()
	{
		// start and stop must come in pairs, or the handler keeps switching sampling off each
		// frame.
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	@Override
	public final void stop()
	{
		MinecraftForge.EVENT_BUS.unregister(this);
	}
	
	@SubscribeEvent
	public final void onRenderTick(TickEvent.RenderTickEvent event)
	{
		// Only the START phase acts; the END phase of the same frame leaves sampling alone.
		if(event.phase == TickEvent.Phase.START)
			this.sampler.setActive(false);
	}
}
