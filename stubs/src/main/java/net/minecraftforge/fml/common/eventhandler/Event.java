// Stand-in for Forge's Event: the base class of everything posted on an EventBus.
package net.minecraftforge.fml.common.eventhandler;

/**
 * Unlike Forge's Event, this one has no cancel flag or result.
 */
public class Event
{
}
