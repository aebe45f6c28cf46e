// Stand-in for FML's FMLServerStoppingEvent: fired when a server stops.
package net.minecraftforge.fml.common.event;

public class FMLServerStoppingEvent
{
}
