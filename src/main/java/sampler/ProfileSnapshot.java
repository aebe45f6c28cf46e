/*
 * Holds one profile snapshot's data in public final fields and provides static writers that
 * serialize its parts to a DataOutputStream. Each writer puts a varlong count before every list,
 * array or map, then its elements in iteration order. Strings go through writeString as a varlong
 * byte length followed by the encoded bytes. Integers go through DataIO as either fixed longs or
 * varlongs, so a reader must follow the same sequence and the same choice per field; the order of
 * calls is the format.
 */
package sampler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ProfileSnapshot
{
    /**
     * Stores each argument as passed, with no copying or checks, so arrays and collections stay
     * shared with the caller.
     */
    public ProfileSnapshot(String modVersion, String mcVersion, String forgeVersion, Date date, boolean client, String modName, Properties properties, double[] tickTimes, double[] tickCpuTimes, double[] frameTimes, double[] updateTimes, double[] clientTickTimes, int processorCount, CpuInfo[] cpus, String[] glStrings, JvmInfo memoryInfo, ClassHierarchy classHierarchy, List<ModInfo> mods, List<PackageInfo> packages, Map<String, String> extraInfo, TickDataSet worldData, int samplingInterval, Environment environment)
    {
        this.modVersion = modVersion;
        this.mcVersion = mcVersion;
        this.forgeVersion = forgeVersion;
        this.date = date;
        this.client = client;
        this.modName = modName;
        this.properties = properties;
        this.tickTimes = tickTimes;
        this.tickCpuTimes = tickCpuTimes;
        this.frameTimes = frameTimes;
        this.updateTimes = updateTimes;
        this.clientTickTimes = clientTickTimes;
        this.processorCount = processorCount;
        this.cpus = cpus;
        this.glStrings = glStrings;
        this.memoryInfo = memoryInfo;
        this.classHierarchy = classHierarchy;
        this.mods = mods;
        this.packages = packages;
        this.extraInfo = extraInfo;
        this.worldData = worldData;
        this.samplingInterval = samplingInterval;
        this.environment = environment;
    }

    /**
     * Key and value are cast to String, so a Properties object holding any other key or value type
     * throws ClassCastException here; order follows the entry set's iteration.
     */
    public static void writeProperties(Properties properties, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, properties.size());

        for(Map.Entry entry : properties.entrySet())
        {
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            writeString(key, stream);
            writeString(value, stream);
        }
    }

    public static void writeDoubles(double[] values, DataOutputStream stream) throws IOException
    {
        // A two element array {1.5, 2.0} is written as count 2 then 16 bytes of doubles; a null
        // array throws NullPointerException, unlike in writeCpus.
        DataIO.writeVarLong(stream, values.length);

        for(double value : values)
        {
            stream.writeDouble(value);
        }
    }

    public static void writeCpus(CpuInfo[] cpus, DataOutputStream stream) throws IOException
    {
        // A null array is written as count 0, so a reader sees it as an empty array.
        if(cpus == null)
        {
            DataIO.writeVarLong(stream, 0);
        }
        else
        {
            DataIO.writeVarLong(stream, cpus.length);

            for(CpuInfo cpu : cpus)
            {
                // Per CPU the order is package id, vendor, family, model, stepping, max frequency,
                // name, L2 and L3 cache, then physical and logical counts.
                DataIO.writeLong(stream, cpu.packageId);
                // A null vendor or name becomes the empty string so that writeString always
                // receives a value.
                writeString(cpu.vendor == null?"":cpu.vendor, stream);
                DataIO.writeLong(stream, cpu.family);
                DataIO.writeLong(stream, cpu.model);
                DataIO.writeLong(stream, cpu.stepping);
                DataIO.writeLong(stream, cpu.maxFreq);
                writeString(cpu.name == null?"":cpu.name, stream);
                DataIO.writeLong(stream, cpu.l2Cache);
                DataIO.writeLong(stream, cpu.l3Cache);
                DataIO.writeLong(stream, cpu.physicalCount);
                DataIO.writeLong(stream, cpu.logicalCount);
            }
        }
    }

    public static void writeStrings(String[] strings, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, strings.length);

        for(String value : strings)
        {
            writeString(value, stream);
        }
    }

    public static void writeHeapInfo(JvmInfo info, DataOutputStream stream) throws IOException
    {
        // Heap and non-heap each give four numbers: init and max through writeLong, used and
        // committed through writeVarLong; a reader must keep the same split.
        DataIO.writeLong(stream, info.heap.getInit());
        DataIO.writeVarLong(stream, info.heap.getUsed());
        DataIO.writeVarLong(stream, info.heap.getCommitted());
        DataIO.writeLong(stream, info.heap.getMax());
        DataIO.writeLong(stream, info.nonHeap.getInit());
        DataIO.writeVarLong(stream, info.nonHeap.getUsed());
        DataIO.writeVarLong(stream, info.nonHeap.getCommitted());
        DataIO.writeLong(stream, info.nonHeap.getMax());
        // Class and thread counts use varlongs, while the process, swap and RAM figures that
        // follow use fixed longs.
        DataIO.writeVarLong(stream, info.loadedClassCount);
        DataIO.writeVarLong(stream, info.unloadedClassCount);
        DataIO.writeVarLong(stream, info.threadCount);
        DataIO.writeVarLong(stream, info.totalLoadedClassCount);
        DataIO.writeLong(stream, info.rss);
        DataIO.writeLong(stream, info.uptime);
        DataIO.writeLong(stream, info.swap);
        DataIO.writeLong(stream, info.virtual);
        DataIO.writeLong(stream, info.ramFree);
        DataIO.writeLong(stream, info.ramTotal);
        DataIO.writeLong(stream, info.swapFree);
        DataIO.writeLong(stream, info.swapTotal);
        DataIO.writeVarLong(stream, info.displayListCount);
        // Buffer pools, then garbage collectors each with a nested pool name list, follow as
        // count-prefixed lists.
        DataIO.writeVarLong(stream, info.pools.size());

        for(BufferPoolInfo pool : info.pools)
        {
            // Each buffer pool writes its name, count as a varlong, total capacity as a long and
            // memory used as a varlong.
            writeString(pool.name, stream);
            DataIO.writeVarLong(stream, pool.count);
            DataIO.writeLong(stream, pool.totalCapacity);
            DataIO.writeVarLong(stream, pool.memoryUsed);
        }

        DataIO.writeVarLong(stream, info.gcInfos.size());

        // Each collector entry writes its name, count and time, then a count-prefixed list of pool
        // names.
        for(ClassLoaderInfo collector : info.gcInfos)
        {
            writeString(collector.name, stream);
            DataIO.writeLong(stream, collector.count);
            DataIO.writeLong(stream, collector.timeMs);
            DataIO.writeVarLong(stream, collector.poolNames.size());

            for(String poolName : collector.poolNames)
            {
                writeString(poolName, stream);
            }
        }
    }

    public static void writeClassHierarchy(ClassHierarchy hierarchy, DataOutputStream stream) throws IOException
    {
        int size = hierarchy.nodes.size();
        DataIO.writeVarLong(stream, size - 1);

        // Node indices are 1-based.
        for(int index = 1; index <= size; ++index)
        {
            ClassNode node = hierarchy.nodes.get(index - 1);
            writeString(node.name, stream);
            // Each node is written as its name, its superclass id and a count-prefixed list of
            // interface ids.
            DataIO.writeVarLong(stream, node.superId);
            // The interface count tells a reader how many ids to read before the next node's name.
            DataIO.writeVarLong(stream, node.interfaces.length);

            for(int interfaceId : node.interfaces)
            {
                // Interface ids are written as stored, so they refer to the same 1-based
                // numbering.
                DataIO.writeVarLong(stream, interfaceId);
            }
        }
    }

    /**
     * Writes each mod with its strings, state, class id, an optional file name and hash, and its
     * packages.
     */
    public static void writeMods(List<ModInfo> mods, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, mods.size());

        for(ModInfo mod : mods)
        {
            // Four length-prefixed strings come first: id, name, version and state.
            writeString(mod.modId, stream);
            writeString(mod.name, stream);
            writeString(mod.version, stream);
            writeString(mod.state, stream);
            DataIO.writeVarLong(stream, mod.classId);
            // File name and hash are written only when both are present, behind a boolean flag;
            // the hash bytes carry no length prefix, so a reader must know their size some other
            // way.
            if(mod.fileName != null && mod.fileHash != null)
            {
                stream.writeBoolean(true);
                writeString(mod.fileName, stream);
                stream.write(mod.fileHash);
            }
            else
            {
                // A false flag is written when either the file name or the hash is missing, so
                // both are skipped together.
                stream.writeBoolean(false);
            }

            // Packages come from a Set, so their order follows that set's iteration order.
            DataIO.writeVarLong(stream, mod.packages.size());

            for(String packageName : mod.packages)
            {
                writeString(packageName, stream);
            }
        }
    }

    /**
     * Writes each package name followed by its count-prefixed API list of what it provides,
     * version and owner.
     */
    public static void writePackages(List<PackageInfo> packages, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, packages.size());

        for(PackageInfo packageInfo : packages)
        {
            writeString(packageInfo.name, stream);
            // An empty API list still writes a count of 0, so the next package starts right after
            // it.
            DataIO.writeVarLong(stream, packageInfo.apis.size());

            for(ApiInfo api : packageInfo.apis)
            {
                writeString(api.provides, stream);
                writeString(api.version, stream);
                writeString(api.owner, stream);
            }
        }
    }

    /**
     * Writes a varlong entry count, then key and value strings per entry.
     */
    public static void writeMap(Map<String, String> map, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, map.size());

        // Entries follow the iteration order of whatever map type is passed in.
        for(Map.Entry<String, String> entry : map.entrySet())
        {
            writeString(entry.getKey(), stream);
            writeString(entry.getValue(), stream);
        }
    }

    /**
     * For each dimension, writes its id and name, its chunks (each with count-prefixed tile
     * entities and entities), then the dimension's own tile entity and entity lists.
     */
    public static void writeWorldData(TickDataSet worldData, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, worldData.dimensions.size());

        for(DimensionDump dimension : worldData.dimensions)
        {
            // Dimension ids use a fixed long while the following list counts use varlongs.
            DataIO.writeLong(stream, dimension.id);
            writeString(dimension.name, stream);
            DataIO.writeVarLong(stream, dimension.chunks.size());

            for(ChunkDump chunk : dimension.chunks)
            {
                DataIO.writeLong(stream, chunk.x);
                DataIO.writeLong(stream, chunk.z);
                // Chunk tile entities and entities are arrays, while a dimension's own lists are
                // collections; both get a count prefix, so an empty one writes just 0.
                DataIO.writeVarLong(stream, chunk.tileEntities.length);

                for(StackFrame tileEntity : chunk.tileEntities)
                {
                    writeTileEntity(tileEntity, stream);
                }

                DataIO.writeVarLong(stream, chunk.entities.length);

                for(EntityDump entity : chunk.entities)
                {
                    writeEntity(entity, stream);
                }
            }

            DataIO.writeVarLong(stream, dimension.tileEntities.size());

            for(StackFrame tileEntity : dimension.tileEntities)
            {
                writeTileEntity(tileEntity, stream);
            }

            // Dimension-level entities come after dimension-level tile entities, matching the
            // per-chunk order.
            DataIO.writeVarLong(stream, dimension.entities.size());

            for(EntityDump entity : dimension.entities)
            {
                writeEntity(entity, stream);
            }
        }

    }

    /**
     * Fixed layout of three longs, a varlong class id and a boolean.
     */
    private static void writeTileEntity(StackFrame tileEntity, DataOutputStream stream) throws IOException
    {
        // Tile entity positions are written as integer longs, while writeEntity uses raw doubles.
        DataIO.writeLong(stream, tileEntity.x);
        DataIO.writeLong(stream, tileEntity.y);
        DataIO.writeLong(stream, tileEntity.z);
        DataIO.writeVarLong(stream, tileEntity.classId);
        stream.writeBoolean(tileEntity.valid);
    }

    /**
     * Fixed layout of three doubles, a varlong class id and a boolean.
     */
    private static void writeEntity(EntityDump entity, DataOutputStream stream) throws IOException
    {
        // Positions go out through stream.writeDouble, 8 bytes each, independent of DataIO.
        stream.writeDouble(entity.x);
        stream.writeDouble(entity.y);
        stream.writeDouble(entity.z);
        DataIO.writeVarLong(stream, entity.classId);
        // The trailing boolean is one byte, as with tile entities.
        stream.writeBoolean(entity.valid);
    }

    public static void writeString(String value, DataOutputStream stream) throws IOException
    {
        // The length prefix counts the bytes returned by Utf8.encode, not characters, so it can
        // differ from value.length().
        byte[] bytes = Utf8.encode(value);
        DataIO.writeVarLong(stream, bytes.length);
        stream.write(bytes);
    }

    /**
     * Fields are final, but the arrays they reference stay mutable through them.
     */
    public final String modVersion;
    public final String mcVersion;
    public final String forgeVersion;
    public final Date date;
    public final boolean client;
    public final String modName;
    public final Properties properties;
    public final double[] tickTimes;
    public final double[] tickCpuTimes;
    public final double[] frameTimes;
    public final double[] updateTimes;
    public final double[] clientTickTimes;
    public final int processorCount;
    public final CpuInfo[] cpus;
    public final String[] glStrings;
    public final JvmInfo memoryInfo;
    public final ClassHierarchy classHierarchy;
    public final List<ModInfo> mods;
    public final List<PackageInfo> packages;
    public final Map<String, String> extraInfo;
    public final TickDataSet worldData;
    public final int samplingInterval;
    public final Environment environment;
}
