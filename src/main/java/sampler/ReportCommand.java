/*
 * Handles the "report" command. It checks the download option and that the sampler is idle,
 * resolves the output file, and then snapshots a class hierarchy and every loaded world's tile
 * entities and entities on the calling thread. It hands these, with mod, GL and server data, to a
 * ReportGenerator started on a daemon thread. getClassId gives each class a small integer id by
 * recursing through superclasses and interfaces. It is used both by the world snapshot here and by
 * the mod list in ReportGenerator, so both refer to ids in the same ClassHierarchy.
 */
package sampler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.Loader;

public class ReportCommand extends Command {
    // Key used to encrypt generated reports (placeholder value).
    static final byte[] CIPHER_KEY = new byte[32];

    @Override
    public final String getName() {
        return "report";
    }

    @Override
    public final String getUsage() {
        return "[<filename>] [--download]";
    }

    @Override
    public final boolean checkArgs(final List<String> args, final Map<String, String> opts) {
        // Accepts zero or one positional argument (the file name) and only the "download" switch.
        return checkArgs(args, opts, 0, 1, "download");
    }

    @Override
    public final void execute(final CommandSender sender, final List<String> args, final Map<String, String> opts) throws CommandException {
        boolean download = opts.containsKey("download");
        // Checked first, so a refused download fails before the file is resolved or any data is
        // gathered.
        if (download && !DownloadHandler.canDownload(sender))
            throw new CommandException("The download feature is unavailable.");
        final SamplerState samplingThread = SamplingMod.samplingThread;
        // This refuses only a session that is already running; the generator starts the sampler
        // itself later and reports its own failure if the sampler was started in between.
        if (samplingThread.isRunning())
            throw new CommandException("The sampler is already running.", new Object[0]);
        // With no argument, null is passed as the name; a null result means the file can't be
        // written, which the else branch reports.
        File file = FileUtil.getDumpFile(args.isEmpty() ? null : args.get(0), "report", "srp");
        if (file != null) {
            // The hierarchy is built before collectWorldData because that method adds tile entity
            // and entity classes to this same hierarchy.
            final ClassHierarchy classHierarchy = buildClassHierarchy();
            FileUtil.startDaemonThread(new ReportGenerator(sender, file, download, SamplingMod.proxy.getGlStrings(), classHierarchy, Loader.instance().getModList(), SamplingMod.proxy.getServerProperties(), collectWorldData(classHierarchy)), "sampler report generation thread");
        } else
            sender.sendMessage("The file %s can't be written.", new Object[]{args.isEmpty() ? "unknown" : args.get(0)});
    }

    private static ClassHierarchy buildClassHierarchy() {
        final ClassHierarchy classHierarchy = new ClassHierarchy();
        try {
            // Checked only when assertions are enabled; any failure in this block, including a
            // reflection error, is logged below and the hierarchy built so far is still returned.
            assert World.class.getClassLoader() instanceof LaunchClassLoader;
            // Reads the private "classes" list of ClassLoader by reflection; toArray copies it
            // before iteration, so classes loaded meanwhile do not disturb the loop.
            final Field field = IntParser.findField(ClassLoader.class, "classes");
            final List<?> forgeClasses = (List<?>) IntParser.getValue(field, ClassLoader.getSystemClassLoader());
            final List<?> minecraftClasses = (List<?>) IntParser.getValue(field, World.class.getClassLoader());
            // The system loader's classes are registered first, then those of World's loader; a
            // class seen in both keeps its first id because getClassId returns ids it already has.
            for (final Class<?>[] classes : new Class<?>[][]{forgeClasses.toArray(new Class<?>[0]), minecraftClasses.toArray(new Class<?>[0])}) {
                for (final Class<?> cls : classes) {
                    getClassId(classHierarchy, cls);
                }
            }
        } catch (Throwable e) {
            SamplingMod.logger.warn("hierarchy lookup failed.", e);
        }
        return classHierarchy;
    }

    private static TickDataSet collectWorldData(final ClassHierarchy classHierarchy) {
        final TickDataSet tickDataSet = new TickDataSet();
        for (final World world : SamplingMod.proxy.getWorlds()) {
            final DimensionDump dimension = new DimensionDump(world.field_73011_w.getDimension(), world.field_73011_w.func_186058_p().func_186065_b());
            // The sets collapse duplicates, which the size checks below report, and every object
            // found in a chunk is removed, so what remains afterwards is held by no loaded chunk.
            final Set<TileEntity> tileEntities = new HashSet<>(world.field_175730_i);
            final Set<Entity> entities = new HashSet<>(world.field_72996_f);
            if (tileEntities.size() != world.field_175730_i.size())
                SamplingMod.logger.warn(String.format("World.loadedTileEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.", world.field_73011_w.getDimension(), world.field_175730_i.size(), tileEntities.size(), world.field_175730_i.getClass().getName()));
            if (entities.size() != world.field_72996_f.size())
                SamplingMod.logger.warn(String.format("World.loadedEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.", world.field_73011_w.getDimension(), world.field_72996_f.size(), entities.size(), world.field_72996_f.getClass().getName()));
            for (final Chunk chunk : SamplingMod.proxy.getLoadedChunks(world)) {
                final List<StackFrame> tiles = new ArrayList<>();
                for (final TileEntity tile : chunk.func_177434_r().values()) {
                    // valid is true only if the tile was still in the set, so a tile missing from
                    // field_175730_i or already claimed by an earlier chunk is marked invalid;
                    // e.g. list {A,B,C} and a chunk holding A and D give A valid, D invalid, and
                    // leave B and C for the dimension list.
                    final boolean valid = tileEntities.remove(tile);
                    tiles.add(new StackFrame(tile.func_174877_v().func_177958_n(), tile.func_174877_v().func_177956_o(), tile.func_174877_v().func_177952_p(), getClassId(classHierarchy, tile.getClass()), valid));
                }
                final List<EntityDump> chunkEntities = new ArrayList<>();
                // func_177429_s() yields several multimaps; every entity in each is matched
                // against the world's set the same way as tiles.
                for (final ClassInheritanceMultiMap<Entity> entityList : chunk.func_177429_s()) {
                    for (final Entity entity : entityList) {
                        final boolean valid = entities.remove(entity);
                        chunkEntities.add(new EntityDump(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, getClassId(classHierarchy, entity.getClass()), valid));
                    }
                }
                dimension.chunks.add(new ChunkDump(chunk.field_76635_g, chunk.field_76647_h, tiles.toArray(new StackFrame[tiles.size()]), chunkEntities.toArray(new EntityDump[chunkEntities.size()])));
            }
            // These are in the world's lists but in no loaded chunk; they are stored per dimension
            // with valid always true.
            tileEntities.forEach(tileEntity -> dimension.tileEntities.add(new StackFrame(tileEntity.func_174877_v().func_177958_n(), tileEntity.func_174877_v().func_177956_o(), tileEntity.func_174877_v().func_177952_p(), getClassId(classHierarchy, tileEntity.getClass()), true)));
            entities.forEach(entity -> dimension.entities.add(new EntityDump(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, getClassId(classHierarchy, entity.getClass()), true)));
            tickDataSet.dimensions.add(dimension);
        }
        return tickDataSet;
    }

    static int getClassId(final ClassHierarchy hierarchy, final Class<?> cls) {
        final String name = cls.getName();
        final Integer found = hierarchy.lookup(name);
        if (found != null)
            return found;
        final Class<?> superClass = cls.getSuperclass();
        final int superId = (superClass == null) ? 0 : getClassId(hierarchy, superClass);
        final Class<?>[] interfaces = cls.getInterfaces();
        int[] intfs;
        if (interfaces.length == 0) {
            // Every class without interfaces shares the single ClassHierarchy.EMPTY array.
            intfs = ClassHierarchy.EMPTY;
        } else {
            intfs = new int[interfaces.length];
            for (int i = 0; i < interfaces.length; ++i)
                intfs[i] = getClassId(hierarchy, interfaces[i]);
        }
        final ClassNode node = new ClassNode(name, superId, intfs);
        // Holds because the recursion above can't register cls itself, since a class can't be its
        // own ancestor.
        assert hierarchy.lookup(node.name) == null;
        hierarchy.nodes.add(node);
        // Ids start at 1; 0 stands for "no superclass".
        final int id = hierarchy.nodes.size();
        hierarchy.ids.put(node.name, id);
        return id;
    }
}
