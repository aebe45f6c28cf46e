// Stand-in for Minecraft 1.10.2's INetHandler: the handler of a connection's received packets.
package net.minecraft.network;

public interface INetHandler
{
}
