/*
 * Implements the info command, which takes no arguments and sends the caller a series of
 * environment lines. These cover sampler state and sample count, mod loader and game details, JVM
 * and OS properties, the first CPU name, working directory, graphics strings, process uptime and a
 * registry dump. Each optional source is guarded, so a missing or failing item is skipped or
 * logged rather than aborting the report.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public final class InfoCommand2 extends Command {

	@Override
	public final String getName() {
	return "info";
	}

	@Override
	protected final Collection getTabCompletions() {
	// The single empty string offers no completion text; checkArgs below accepts exactly zero
	// positional arguments.
	return Arrays.asList("");
	}

	@Override
	public final boolean checkArgs(List args, Map flags) {
	return checkArgs(args, flags, 0, 0);
	}

	@Override
	public final void execute(CommandSender sender, List args, Map flags) {
	sender.sendMessage("Sampler version: %s (acq %s, state %d)", "1.69.3", SamplingMod.samplingThread.isActive() ? "active" : "inactive", Integer.valueOf(SamplingMod.samplingThread.sampleCount.get()));
	// The mod is looked up by id in the loader's indexed list; null there means it is absent and
	// is reported as not installed.
	ModContainer fastCraft = (ModContainer) Loader.instance().getIndexedModList().get("FastCraft");
	sender.sendMessage("FastCraft version: %s", fastCraft == null ? "not installed" : fastCraft.getVersion());
	sender.sendMessage("Forge version: %s", ForgeVersion.getVersion());
	sender.sendMessage("MC version: %s", "1.10.2");
	sender.sendMessage("Java: %s %s", System.getProperty("java.vm.name", "unknown"), System.getProperty("java.runtime.version", "unknown"));
	sender.sendMessage("OS: %s %s %s", System.getProperty("os.name", "unknown"), System.getProperty("os.version", "unknown"), System.getProperty("os.arch", "unknown"));
	CpuInfo[] cpus = CpuProbe.readCpuInfo();
	// readCpuInfo may give null, an empty array or an unnamed entry; only the first entry's name
	// is shown.
	if (cpus != null && cpus.length > 0 && cpus[0].name != null) {
	sender.sendMessage("CPU: %s", cpus[0].name);
	}
	try {
	sender.sendMessage("Working dir: %s", (new File(".")).getCanonicalPath());
	} catch (IOException e) {
	SamplingMod.logger.warn("Can't determine the working directory.", e);
	}
	String[] glInfo = SamplingMod.proxy.getGlStrings();
	// The three lines are sent only when exactly three strings come back, in vendor, renderer and
	// version order.
	if (glInfo.length == 3) {
	sender.sendMessage("OpenGL Vendor: %s", glInfo[0]);
	sender.sendMessage("OpenGL Renderer: %s", glInfo[1]);
	sender.sendMessage("OpenGL Version: %s", glInfo[2]);
	}
	// Uptime in whole seconds is split into days and a clock time. For example, 93784 s gives d=1,
	// h=2, m=3, s=4 and prints 1 days 02:03:04; under a day the day part is empty.
	int uptime = (int) (ManagementFactory.getRuntimeMXBean().getUptime() / 1000L);
	int s = uptime % 60;
	int m = uptime / 60 % 60;
	int h = uptime / 3600 % 24;
	int d = uptime / 86400;
	String uptimeStr = String.format("%s%02d:%02d:%02d", d > 0 ? d + " days " : "", Integer.valueOf(h), Integer.valueOf(m), Integer.valueOf(s));
	sender.sendMessage("MC uptime: %s", uptimeStr);
	try {
	// Throwable is caught, so any failure in the registry dump, which runs last, only logs a
	// warning after the other lines were already sent.
	IntParser.dumpRegistries(sender, new RegistryNamespaced[] { Block.field_149771_c, Item.field_150901_e });
	} catch (Throwable e) {
	SamplingMod.logger.warn("Registry dump failed.", e);
	}
	}

}
