package sampler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Immutable bundle of one profiling capture; the static write methods each emit one section of its
 * binary form to a DataOutputStream, and a reader must consume fields in exactly the order
 * written.
 */
public class ProfileSnapshot
{
    public ProfileSnapshot(String name, String host, String version, Date timestamp, boolean complete, String comment, Properties properties, double[] tickTimes, double[] frameTimes, double[] gcTimes, double[] serverTimes, double[] clientTimes, int sampleCount, CpuInfo[] threads, String[] labels, JvmInfo heap, ClassHierarchy segments, List threadNodes, List threadGroups, Map metadata, TickDataSet tickData, int flags, Environment environment)
    {
        this.name = name;
        this.host = host;
        this.version = version;
        this.timestamp = timestamp;
        this.complete = complete;
        this.comment = comment;
        this.properties = properties;
        this.tickTimes = tickTimes;
        this.frameTimes = frameTimes;
        this.gcTimes = gcTimes;
        this.serverTimes = serverTimes;
        this.clientTimes = clientTimes;
        this.sampleCount = sampleCount;
        this.threads = threads;
        this.labels = labels;
        this.heap = heap;
        this.segments = segments;
        this.threadNodes = threadNodes;
        this.threadGroups = threadGroups;
        this.metadata = metadata;
        this.tickData = tickData;
        this.flags = flags;
        this.environment = environment;
    }

    /**
     * Writes a varlong entry count, then key and value strings per entry; a non-String key or
     * value fails the cast with ClassCastException.
     */
    public static void writeProperties(Properties properties, DataOutputStream stream) throws IOException
    {
        // The count is taken before iterating, so the properties must not change during the write
        // or the count and entries disagree.
        DataIO.writeVarLong(stream, properties.size());

        for(Map.Entry entry : properties.entrySet())
        {
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            writeString(key, stream);
            writeString(value, stream);
        }
    }

    /**
     * Writes a varlong length, then each value as an 8-byte big-endian double; a null array throws
     * NullPointerException.
     */
    public static void writeDoubles(double[] values, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, values.length);
        double[] array;
        int length = (array = values).length;

        for(int index = 0; index < length; ++index)
        {
            double value = array[index];
            stream.writeDouble(value);
        }
    }

    /**
     * A null array is written as count 0, the same bytes as an empty array, so a reader cannot
     * tell them apart.
     */
    public static void writeThreads(CpuInfo[] threads, DataOutputStream stream) throws IOException
    {
        if(threads == null)
        {
            DataIO.writeVarLong(stream, 0);
        }
        else
        {
            DataIO.writeVarLong(stream, threads.length);
            CpuInfo[] array;
            int length = (array = threads).length;

            for(int index = 0; index < length; ++index)
            {
                CpuInfo thread;
                DataIO.writeLong(stream, (thread = array[index]).threadId);
                // A null name or state becomes the empty string so that writeString always
                // receives a value.
                writeString(thread.threadName == null?"":thread.threadName, stream);
                DataIO.writeLong(stream, thread.cpuTime);
                DataIO.writeLong(stream, thread.userTime);
                DataIO.writeLong(stream, thread.blockedCount);
                DataIO.writeLong(stream, thread.blockedTime);
                writeString(thread.state == null?"":thread.state, stream);
                DataIO.writeLong(stream, thread.waitedCount);
                DataIO.writeLong(stream, thread.waitedTime);
                DataIO.writeLong(stream, thread.allocatedBytes);
                DataIO.writeLong(stream, thread.allocatedCount);
            }
        }
    }

    /**
     * Writes a varlong count, then each string; a null array throws.
     */
    public static void writeStrings(String[] strings, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, strings.length);
        String[] array;
        int length = (array = strings).length;

        for(int index = 0; index < length; ++index)
        {
            String value = array[index];
            writeString(value, stream);
        }
    }

    /**
     * Heap and non-heap init and max go through writeLong while used and committed go through
     * writeVarLong; the reader must match each field's encoding in this exact order.
     */
    public static void writeHeapInfo(JvmInfo info, DataOutputStream stream) throws IOException
    {
        DataIO.writeLong(stream, info.heap.getInit());
        DataIO.writeVarLong(stream, info.heap.getUsed());
        DataIO.writeVarLong(stream, info.heap.getCommitted());
        DataIO.writeLong(stream, info.heap.getMax());
        DataIO.writeLong(stream, info.nonHeap.getInit());
        DataIO.writeVarLong(stream, info.nonHeap.getUsed());
        DataIO.writeVarLong(stream, info.nonHeap.getCommitted());
        DataIO.writeLong(stream, info.nonHeap.getMax());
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

        for(BufferPoolInfo pool : (List<BufferPoolInfo>)info.pools)
        {
            writeString(pool.name, stream);
            DataIO.writeVarLong(stream, pool.count);
            DataIO.writeLong(stream, pool.totalCapacity);
            DataIO.writeVarLong(stream, pool.memoryUsed);
        }

        DataIO.writeVarLong(stream, info.gcInfos.size());

        for(ClassLoaderInfo loader : (List<ClassLoaderInfo>)info.gcInfos)
        {
            writeString(loader.name, stream);
            DataIO.writeLong(stream, loader.count);
            DataIO.writeLong(stream, loader.timeMs);
            DataIO.writeVarLong(stream, loader.classNames.size());

            for(String className : (List<String>)loader.classNames)
            {
                writeString(className, stream);
            }
        }
    }

    /**
     * The written count is size - 1, one less than the number of nodes written after it, so a
     * reader must add one back; an empty hierarchy writes -1 and then no nodes.
     */
    public static void writeSegments(ClassHierarchy hierarchy, DataOutputStream stream) throws IOException
    {
        int size = hierarchy.nodes.size();
        DataIO.writeVarLong(stream, size - 1);

        // Node indices are 1-based.
        for(int index = 1; index <= size; ++index)
        {
            // Since index runs 1..size, both null branches are never taken and every node comes
            // from get(index - 1).
            ClassNode node = index == 0?null:(index > hierarchy.nodes.size()?null:(ClassNode)hierarchy.nodes.get(index - 1));
            writeString(node.name, stream);
            DataIO.writeVarLong(stream, node.flags);
            DataIO.writeVarLong(stream, node.childIndices.length);
            int[] childIndices;
            int length = (childIndices = node.childIndices).length;

            for(int child = 0; child < length; ++child)
            {
                // Child indices are written as stored, so they refer to the same 1-based
                // numbering.
                DataIO.writeVarLong(stream, childIndices[child]);
            }
        }
    }

    /**
     * Despite the names, the list holds ModInfo entries; each is written with its strings, order,
     * an optional hash and icon, and its dependencies.
     */
    public static void writeThreadNodes(List mods, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, mods.size());

        for(ModInfo mod : (List<ModInfo>)mods)
        {
            writeString(mod.modId, stream);
            writeString(mod.name, stream);
            writeString(mod.version, stream);
            writeString(mod.description, stream);
            DataIO.writeVarLong(stream, mod.order);
            // Hash and icon are written only when both are present, behind a boolean flag; the
            // icon bytes carry no length prefix, so a reader must know their size some other way.
            if(mod.hash != null && mod.icon != null)
            {
                stream.writeBoolean(true);
                writeString(mod.hash, stream);
                stream.write(mod.icon);
            }
            else
            {
                stream.writeBoolean(false);
            }

            // Dependencies come from a Set, so their order follows that set's iteration order.
            DataIO.writeVarLong(stream, mod.dependencies.size());

            for(String dependency : (Set<String>)mod.dependencies)
            {
                writeString(dependency, stream);
            }
        }
    }

    /**
     * Writes each package name followed by its count-prefixed API list of name, version and
     * vendor.
     */
    public static void writeThreadGroups(List packages, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, packages.size());

        for(PackageInfo packageInfo : (List<PackageInfo>)packages)
        {
            writeString(packageInfo.name, stream);
            DataIO.writeVarLong(stream, packageInfo.apis.size());

            for(ApiInfo api : (List<ApiInfo>)packageInfo.apis)
            {
                writeString(api.name, stream);
                writeString(api.version, stream);
                writeString(api.vendor, stream);
            }
        }
    }

    /**
     * Every key and value is cast to String; other types throw ClassCastException.
     */
    public static void writeMap(Map map, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, map.size());

        for(Map.Entry entry : (Set<Map.Entry>)map.entrySet())
        {
            writeString((String)entry.getKey(), stream);
            writeString((String)entry.getValue(), stream);
        }
    }

    /**
     * For each dimension, writes its id and name, its chunks (each with count-prefixed frames and
     * entities), then the dimension's own frame and entity lists.
     */
    public static void writeTickData(TickDataSet tickData, DataOutputStream stream) throws IOException
    {
        DataIO.writeVarLong(stream, tickData.dimensions.size());

        for(DimensionDump dimension : (List<DimensionDump>)tickData.dimensions)
        {
            DataIO.writeLong(stream, dimension.id);
            writeString(dimension.name, stream);
            DataIO.writeVarLong(stream, dimension.chunks.size());

            for(ChunkDump chunk : (List<ChunkDump>)dimension.chunks)
            {
                DataIO.writeLong(stream, chunk.id);
                DataIO.writeLong(stream, chunk.time);
                DataIO.writeVarLong(stream, chunk.frames.length);
                StackFrame[] frames;
                int frameCount = (frames = chunk.frames).length;

                for(int index = 0; index < frameCount; ++index)
                {
                    writeFrame(frames[index], stream);
                }

                DataIO.writeVarLong(stream, chunk.entities.length);
                EntityDump[] entities;
                int entityCount = (entities = chunk.entities).length;

                for(int index = 0; index < entityCount; ++index)
                {
                    writeStats(entities[index], stream);
                }
            }

            DataIO.writeVarLong(stream, dimension.frames.size());

            for(StackFrame frame : (List<StackFrame>)dimension.frames)
            {
                writeFrame(frame, stream);
            }

            DataIO.writeVarLong(stream, dimension.entities.size());

            for(EntityDump entity : (List<EntityDump>)dimension.entities)
            {
                writeStats(entity, stream);
            }
        }

    }

    /**
     * Fixed layout of three longs, a varlong depth and a boolean.
     */
    private static void writeFrame(StackFrame frame, DataOutputStream stream) throws IOException
    {
        DataIO.writeLong(stream, frame.startNanos);
        DataIO.writeLong(stream, frame.endNanos);
        DataIO.writeLong(stream, frame.totalNanos);
        DataIO.writeVarLong(stream, frame.depth);
        stream.writeBoolean(frame.hasChildren);
    }

    /**
     * Fixed layout of three doubles, a varlong count and a boolean.
     */
    private static void writeStats(EntityDump entity, DataOutputStream stream) throws IOException
    {
        stream.writeDouble(entity.min);
        stream.writeDouble(entity.avg);
        stream.writeDouble(entity.max);
        DataIO.writeVarLong(stream, entity.count);
        stream.writeBoolean(entity.truncated);
    }

    /**
     * The prefix is the UTF-8 byte count, not the character count; for example "é" writes length
     * 2.
     */
    public static void writeString(String value, DataOutputStream stream) throws IOException
    {
        byte[] bytes = Utf8.encode(value);
        DataIO.writeVarLong(stream, bytes.length);
        stream.write(bytes);
    }

    public final String name;
    public final String host;
    public final String version;
    public final Date timestamp;
    public final boolean complete;
    public final String comment;
    public final Properties properties;
    public final double[] tickTimes;
    public final double[] frameTimes;
    public final double[] gcTimes;
    public final double[] serverTimes;
    public final double[] clientTimes;
    public final int sampleCount;
    public final CpuInfo[] threads;
    public final String[] labels;
    public final JvmInfo heap;
    public final ClassHierarchy segments;
    public final List threadNodes;
    public final List threadGroups;
    public final Map metadata;
    public final TickDataSet tickData;
    public final int flags;
    public final Environment environment;
}
