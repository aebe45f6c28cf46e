/*
 * Runs a two-minute sampling session on its own thread and writes the result as a report file. It
 * starts the sampler with cleared data, sleeps, stops it and copies the tick ring buffer and, on
 * the client, the frame time ring buffers into arrays. It bundles these with system, CPU, GL,
 * memory, class hierarchy, mod, package, world and sampler data into a ProfileSnapshot, which
 * exportData serializes as two plain header ints, a length and a deflated, encrypted body. Any
 * early return or failure leaves written false, so the finally block deletes a partial file. With
 * download set, a DownloadHandler starts only after the file is complete.
 */
package sampler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.API;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.FMLModContainer;
import net.minecraftforge.fml.common.InjectedModContainer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

final class ReportGenerator implements Runnable {
    private final CommandSender sender;
    private final File outputFile;
    private final boolean download;
    private final String[] glStrings;
    private final ClassHierarchy classHierarchy;
    private final List<ModContainer> modContainers;
    /**
     * ReportCommand passes the server properties here; exportData writes them with writeMap.
     */
    private final Map<String, String> extraInfo;
    private final TickDataSet worldData;

    ReportGenerator(final CommandSender sender, final File outputFile, final boolean download, final String[] glStrings, final ClassHierarchy classHierarchy, final List<ModContainer> modContainers, final Map<String, String> extraInfo, final TickDataSet worldData) {
        this.sender = sender;
        this.outputFile = outputFile;
        this.download = download;
        this.glStrings = glStrings;
        this.classHierarchy = classHierarchy;
        this.modContainers = modContainers;
        this.extraInfo = extraInfo;
        this.worldData = worldData;
    }

    @Override
    public final void run() {
        // The 2 matches the 120000 ms sleep below (120000 / 60000 = 2 minutes).
        this.sender.sendMessage("Generating report (takes %d minutes)...", new Object[]{2});
        OutputStream out = null;
        boolean written = false;
        try {
            try {
                // start(true) clears earlier samples; on false no stream is open yet, so the
                // return leaves nothing to close or delete.
                if (!SamplingMod.samplingThread.start(true)) {
                    this.sender.sendMessage("Report generation failed: sampler already running.", new Object[0]);
                    return;
                }
                try {
                    Thread.sleep(120000L);
                } catch (InterruptedException e) {
                    // The sampler is stopped so it doesn't keep running after the report is
                    // abandoned, and the interrupt flag is restored for the code that owns this
                    // thread.
                    SamplingMod.samplingThread.stop();
                    Thread.currentThread().interrupt();
                    this.sender.sendMessage("Report generation interrupted.", new Object[0]);
                    return;
                }
                // If something else stopped the sampler during the sleep, stop() returns false and
                // no report is written.
                if (!SamplingMod.samplingThread.stop()) {
                    this.sender.sendMessage("Report generation failed: sampler already stopped.", new Object[0]);
                    return;
                }
                final Environment environment = SamplingMod.samplingThread.getEnvironment();
                final SamplingMod mod = SamplingMod.getInstance();
                final SampleBuffer tickBuffer = mod.tickHandler;
                double[] times = new double[2048];
                double[] cpuTimes = new double[2048];
                // Copies the 2048-slot ring starting at tickBuffer.index; + binds tighter than &,
                // so the step is (i + 1) & 0x7ff, 2047 wraps to 0, and each slot is read once.
                // Values are scaled by 1e-06, e.g. a stored 5,000,000 becomes 5.0.
                for (int i = tickBuffer.index, j = 0; j < 2048; ++j, i = (i + 1 & 0x7ff)) {
                    times[j] = tickBuffer.totalTimes.get(i) * 1e-06;
                    cpuTimes[j] = tickBuffer.activeTimes.get(i) * 1e-06;
                }
                final SampleSet sampleSet = new SampleSet(times, cpuTimes);
                final TickSamples tickSamples;
                // A client-side sender reads the overlay's three rings the same way, advancing
                // with FrameTimeOverlay.nextIndex; a server sender gets the no-argument
                // TickSamples.
                if (this.sender.isClientSide()) {
                    final FrameTimeOverlay overlay = mod.overlay;
                    final double[] frameTimes = new double[2048];
                    final double[] updateTimes = new double[2048];
                    final double[] clientTimes = new double[2048];
                    int k = overlay.head;
                    int l = 0;
                    while (l < 2048) {
                        frameTimes[l] = overlay.frameTimes.get(k) * 1e-06;
                        updateTimes[l] = overlay.updateTimes.get(k) * 1e-06;
                        clientTimes[l] = overlay.clientTickTimes.get(k) * 1e-06;
                        ++l;
                        k = FrameTimeOverlay.nextIndex(k);
                    }
                    tickSamples = new TickSamples(frameTimes, updateTimes, clientTimes);
                } else
                    tickSamples = new TickSamples();
                // collectModInfo runs here, after sampling, adding mod container classes to the
                // hierarchy ReportCommand already filled.
                final ProfileSnapshot profile = new ProfileSnapshot("1.69.3", "1.10.2", ForgeVersion.getVersion(), new Date(), this.sender.isClientSide(), FMLCommonHandler.instance().getModName(), System.getProperties(), sampleSet.times, sampleSet.cpuTimes, tickSamples.frameTimes, tickSamples.updateTimes, tickSamples.clientTimes, Runtime.getRuntime().availableProcessors(), CpuProbe.readCpuInfo(), this.glStrings, MemoryCommand.collectMemoryInfo(true), this.classHierarchy, this.collectModInfo(this.classHierarchy), collectPackageInfo(), this.extraInfo, this.worldData, SamplingMod.samplingThread.interval, environment);
                out = new BufferedOutputStream(new FileOutputStream(this.outputFile));
                this.exportData(new DataOutputStream(out), ReportCommand.CIPHER_KEY, profile);
                // Set only after exportData returns, so an exception inside it still leads to the
                // delete in the finally block.
                written = true;
                this.sender.sendMessage("Report generated at %s.", new Object[]{this.outputFile});
                // The download starts only after the file is complete and the success message has
                // been sent.
                if (this.download)
                    new DownloadHandler(this.sender, this.outputFile).start();
            } catch (IOException | ExportException ex) {
                // Only these two exception types produce a message; any other exception leaves run
                // after the finally block has closed and deleted the file.
                this.sender.sendMessage("Report generation failed: %s.", new Object[]{ex.getMessage()});
            }
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
            // Runs on every path where exportData did not finish, including the early returns,
            // which reach here with out still null.
            if (!written && this.outputFile.exists())
                this.outputFile.delete();
        }
    }

    /**
     * Two ints go straight to root, then the body length as a long, then the body. Writes to data
     * pass through the buffer and the deflater, so StreamUtil.encrypt receives the compressed
     * stream before it lands in bytes. The order of the writes below, including the fixed ints
     * between groups, is the layout, so moving any of them changes the format.
     */
    private void exportData(final DataOutputStream root, final byte[] cipherKey, final ProfileSnapshot profile) throws IOException, ExportException {
        root.writeInt(1835464415);
        root.writeInt(8);
        // 65536 is only the starting capacity; the array grows as the body is written.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(65536);
        final OutputStream cipherOut = StreamUtil.encrypt(bytes, cipherKey);
        final DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new DeflaterOutputStream(cipherOut)));
        try {
            data.writeInt(491647545);
            ProfileSnapshot.writeString(profile.modVersion, data);
            ProfileSnapshot.writeString(profile.mcVersion, data);
            ProfileSnapshot.writeString(profile.forgeVersion, data);
            data.writeLong(profile.date.getTime());
            data.writeBoolean(profile.client);
            ProfileSnapshot.writeString(profile.modName, data);
            data.writeInt(1643429559);
            ProfileSnapshot.writeProperties(profile.properties, data);
            data.writeInt(988277320);
            ProfileSnapshot.writeDoubles(profile.tickTimes, data);
            ProfileSnapshot.writeDoubles(profile.tickCpuTimes, data);
            ProfileSnapshot.writeDoubles(profile.frameTimes, data);
            ProfileSnapshot.writeDoubles(profile.updateTimes, data);
            ProfileSnapshot.writeDoubles(profile.clientTickTimes, data);
            DataIO.writeVarLong(data, profile.processorCount);
            ProfileSnapshot.writeCpus(profile.cpus, data);
            ProfileSnapshot.writeStrings(profile.glStrings, data);
            ProfileSnapshot.writeHeapInfo(profile.memoryInfo, data);
            data.writeInt(18342843);
            ProfileSnapshot.writeClassHierarchy(profile.classHierarchy, data);
            ProfileSnapshot.writeMods(profile.mods, data);
            ProfileSnapshot.writePackages(profile.packages, data);
            ProfileSnapshot.writeMap(profile.extraInfo, data);
            data.writeInt(122518977);
            ProfileSnapshot.writeWorldData(profile.worldData, data);
            data.writeInt(136700093);
            data.writeInt(profile.samplingInterval);
            EnvironmentSerializer.write(data, profile.environment);
            data.writeInt(1902228286);
        } finally {
            // Closing flushes the buffer and finishes the deflater; bytes.size() is only complete
            // after this. It also releases the deflater when a write failed.
            data.close();
        }
        // The length is known only now because the whole body was buffered; closing root also
        // closes the file stream that run opened.
        root.writeLong(bytes.size());
        bytes.writeTo(root);
        root.close();
    }

    /**
     * Records each container's id, name, version, load state and class id in the shared hierarchy,
     * then tries to locate its file to store the file name and a digest.
     */
    private List<ModInfo> collectModInfo(final ClassHierarchy hierarchy) {
        final List<ModInfo> mods = new ArrayList<>();
        for (final ModContainer container : this.modContainers) {
            final ModInfo info = new ModInfo();
            info.modId = container.getModId();
            info.name = container.getName();
            info.version = container.getVersion();
            info.state = Loader.instance().getModState(container).name();
            info.classId = ReportCommand.getClassId(hierarchy, container.getClass());
            File f = container.getSource();
            // The source lookup falls through three steps: getSource(), then the code source of
            // the mod object's class, then, for containers other than DummyModContainer and
            // FMLModContainer, the class of the innermost wrapped container. A URISyntaxException
            // leaves f null, so the next step is tried.
            if (f == null && container.getMod() != null) {
                final CodeSource codeSource = container.getMod().getClass().getProtectionDomain().getCodeSource();
                if (codeSource != null)
                    try {
                        f = new File(codeSource.getLocation().toURI());
                    } catch (URISyntaxException ur) {
                    }
            }
            if (f == null && container.getClass() != DummyModContainer.class && container.getClass() != FMLModContainer.class) {
                ModContainer mc = container;
                // Unwraps nested InjectedModContainer layers until a container that isn't injected
                // is reached, and uses that container's class location.
                while (mc instanceof InjectedModContainer)
                    mc = ((InjectedModContainer) mc).wrappedContainer;
                final CodeSource codeSource2 = mc.getClass().getProtectionDomain().getCodeSource();
                if (codeSource2 != null)
                    try {
                        f = new File(codeSource2.getLocation().toURI());
                    } catch (URISyntaxException ur) {
                    }
            }
            // Directories and unreadable files get no name or hash, so fileName and fileHash stay
            // unset for them.
            if (f != null && f.canRead() && !f.isDirectory()) {
                info.fileName = f.getName();
                info.fileHash = StreamUtil.digest(f, new byte[32]);
            }
            // Each mod gets its own new set holding a copy of its owned packages.
            info.packages = new HashSet<>();
            container.getOwnedPackages().forEach(pkg -> info.packages.add(pkg));
            mods.add(info);
        }
        return mods;
    }

    /**
     * Lists each package from Package.getPackages() and keeps only its API annotations as owner,
     * provides and version; a package with none is still listed with an empty apis list.
     */
    private static List<PackageInfo> collectPackageInfo() {
        final List<PackageInfo> packages = new ArrayList<>();
        for (final Package pkg : Package.getPackages()) {
            final PackageInfo info = new PackageInfo();
            info.name = pkg.getName();
            info.apis = new ArrayList<>();
            for (final Annotation annotation : pkg.getAnnotations()) {
                if (!(annotation instanceof API))
                    continue;
                final API api = (API) annotation;
                final ApiInfo apiInfo = new ApiInfo();
                apiInfo.owner = api.owner();
                apiInfo.provides = api.provides();
                apiInfo.version = api.apiVersion();
                info.apis.add(apiInfo);
            }
            packages.add(info);
        }
        return packages;
    }
}
