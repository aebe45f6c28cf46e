// Stand-in for Minecraft 1.10.2's Packet: processed by the receiving connection's handler.
package net.minecraft.network;

public interface Packet<T extends INetHandler>
{
	/**
	 * This stub has only the handling method, unlike the real Packet, which also reads and writes
	 * its data.
	 */
	void func_148833_a(T handler);
}
