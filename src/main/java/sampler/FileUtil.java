package sampler;

import java.io.File;
import java.io.IOException;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.commons.io.FilenameUtils;

public final class FileUtil {
    /**
     * Resolves a base name and extension to a writable file name.
     * Does not create any files.
     *
     * @param dir an optional containing directory, or null for the default
     * @param baseName new file name with or without extension
     * @param extension the desired file extension without leading dot, e.g. "svg"
     * @return a file, or null if unable to access
     */
    public static File getWritableFile(final File dir, final String baseName, final String extension) {
        final String fileName = FilenameUtils.getBaseName(baseName) + '.' + extension;
        final File file = new File(dir, fileName);

        try {
            if (file.exists() && (file.isDirectory() || !file.canWrite()))
                return null;
            return file.getCanonicalFile();
        } catch (final IOException ignored) {
            return null;
        }
    }

    /**
     * Creates a new file with a base name and an extension in the given directory.
     * If a file with that name already exists, makes up a new name. Only suggests
     * names of the format "baseName.extName" and "baseName_N.extName" until it
     * finds one that isn't taken.
     *
     * @param dir the directory to create the file in
     * @param baseName the base file name, without extension
     * @param extension the desired file extension without leading dot, e.g. "svg"
     * @return a file, or null if unable to create one
     */
    public static File createUniqueFile(final File dir, final String baseName, final String extension) {
        // If a file with the given name already exists, try to make up new names of the form "baseName_0.txt"
        // until we find one that isn't taken. Give up after trying about a thousand times.
        String tag = "";
        int i = 0;
        File file;
        // Tries baseName, then baseName_0 up to baseName_998, which makes 1000 names. If all are
        // taken, the exists() check below returns null.
        do {
            file = new File(dir, baseName + tag + '.' + extension);
            tag = '_' + String.valueOf(i++);
        } while (file.exists() && i < 1000);

        try {
            // createNewFile fails when the name was taken after the loop's check, which also gives
            // null.
            if (file.exists() || !file.createNewFile() || !file.canWrite())
                return null;

            return file.getCanonicalFile();
        } catch (final IOException ignored) {
            return null;
        }
    }

    /**
     * With no path, a unique "sampler-" name is created in the dump directory. A given path keeps
     * only its base name, which is placed in the working directory with the extension replaced.
     */
    public static File getDumpFile(final String filePath, final String namePrefix, final String extension) {
        return filePath == null
                ? createUniqueFile(SamplingMod.proxy.getGameDir(), "sampler-" + namePrefix, extension)
                : getWritableFile(null, filePath, extension);
    }

    public static Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }

    public static Side getEffectiveSide() {
        final FMLCommonHandler handler = FMLCommonHandler.instance();
        // A dedicated server is always SERVER; on a client, FML decides from the calling thread.
        return handler.getSide() == Side.SERVER ? Side.SERVER : handler.getEffectiveSide();
    }

    public static void startDaemonThread(final Runnable runnable, final String name) {
        final Thread thread = new Thread(new SafeRunnable(runnable), name);
        // A daemon thread does not keep the JVM running at exit.
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean isObfuscated() {
        // The blackboard flag is read once, and later calls reuse the cached value.
        if (!deobfCached) {
            deobfCached = true;
            deobfuscated = (Boolean) Launch.blackboard.get("fml.deobfuscatedEnvironment");
        }
        return !deobfuscated;
    }

    /**
     * Uses decimal units and switches only at 100 kB and 100 MB. For example, 99999 gives "99999
     * B", 150000 gives "150 kB", and 99999999 gives "99999 kB".
     */
    public static String formatSize(final long bytes) {
        if (bytes >= 100000000L)
            return (bytes / 1000000L) + " MB";
        if (bytes >= 100000L)
            return (bytes / 1000L) + " kB";
        return bytes + " B";
    }

    public static RayTraceResult rayTraceLook(final EntityPlayer ply) {
        final Vec3d origin = new Vec3d(ply.field_70165_t,
                ply.field_70163_u + (ply.func_130014_f_().field_72995_K
                        ? ply.func_70047_e() - ply.getDefaultEyeHeight()
                        : ply.func_70047_e()),
                ply.field_70161_v);

        final double efX = -Math.cos(Math.toRadians(ply.field_70177_z));
        final double efZ = Math.sin(Math.toRadians(ply.field_70177_z));
        final double efY = -Math.sin(Math.toRadians(ply.field_70125_A));
        final double efXZ = -Math.cos(Math.toRadians(ply.field_70125_A));

        // Each component is scaled by 8, so the trace ends 8 units from origin along the direction
        // built from the two angles.
        final Vec3d offset = origin.func_72441_c(efZ * efXZ * 8.0, efY * 8.0, efX * efXZ * 8.0);
        return ply.func_130014_f_().func_147447_a(origin, offset, /* stop on liquid */ false,
                /* ignore blocks w/o bbox */ false, /* incl. no-coll. blocks */ true);
    }

    private static boolean deobfuscated = false;
    private static boolean deobfCached = false;
}
