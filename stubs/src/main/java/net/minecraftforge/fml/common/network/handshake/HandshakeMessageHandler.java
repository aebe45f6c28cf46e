// Stand-in for FML's handshake handler: checks the remote mod list with every mod's @NetworkCheckHandler.
package net.minecraftforge.fml.common.network.handshake;

import java.util.Map;

import net.minecraftforge.fml.common.FMLModContainer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;

public class HandshakeMessageHandler
{
	/** False (after logging why) when a mod refuses the mod list of the remote side. */
	public static boolean checkModList(Map<String, String> remoteMods, Side remoteSide)
	{
		for(ModContainer container : Loader.instance().getModList())
		{
			if(container instanceof FMLModContainer && !((FMLModContainer)container).checkRemote(remoteMods, remoteSide))
			{
				LogManager.getLogger("FML").info("Connection refused: mod " + container.getModId() + " rejects the " + remoteSide + " mod list " + remoteMods);
				return false;
			}
		}
		return true;
	}
}
