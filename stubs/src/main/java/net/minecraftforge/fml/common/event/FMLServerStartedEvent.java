// Stand-in for FML's FMLServerStartedEvent: fired once a server has started.
package net.minecraftforge.fml.common.event;

public class FMLServerStartedEvent
{
}
