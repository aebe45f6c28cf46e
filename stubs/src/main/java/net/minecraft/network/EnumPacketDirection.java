// Stand-in for Minecraft 1.10.2's EnumPacketDirection: the direction of the packets a connection receives.
package net.minecraft.network;

public enum EnumPacketDirection
{
	SERVERBOUND, CLIENTBOUND
}
