// Stand-in for Minecraft 1.10.2's IThreadListener: a thread that runs scheduled tasks.
package net.minecraft.util;

public interface IThreadListener
{
	/**
	 * This stub returns nothing, while the real method returns a ListenableFuture.
	 */
	void func_152344_a(Runnable task);

	boolean func_152345_ab();
}
