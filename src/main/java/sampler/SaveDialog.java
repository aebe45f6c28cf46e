package sampler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SaveDialog {
    /**
     * Writes a thread dump to a new file in the dump directory.
     *
     * @param callerName the name written at the start of the dump header
     * @param cause a string appended to the dump header
     * @param dir the subdirectory of the dump directory to write into
     * @param filePrefix the prefix to prepend to the dump file name
     * @param fileSuffix an optional suffix to append to the dump file name
     * @return the dump file, or null if it couldn't be created
     */
    public static synchronized File createDump(final String callerName, final String cause, final String dir,
            final String filePrefix, final String fileSuffix)
    {
        // Returns null when the directory can't be made or no unused file name is found.
        final File dumpDir = SamplingMod.proxy.getGameDir();
        final File dumpDirectory = new File(dumpDir, dir);
        if (!dumpDirectory.isDirectory() && !dumpDirectory.mkdirs())
            return null;

        final Date now = new Date();
        final File dumpFile;
        {
            // The timestamp has second resolution; two dumps within one second get distinct names
            // through createUniqueFile's "_N" suffixes.
            final String fileName = filePrefix + fileDateFormat.format(now) + (fileSuffix != null ? fileSuffix : "");
            dumpFile = FileUtil.createUniqueFile(dumpDirectory, fileName, "txt");
            if (dumpFile == null) {
                SamplingMod.logger.warn("Can't create new writable file " + fileName + ".txt.");
                return null;
            }
        }
        return writeDumpTo(callerName, cause, dumpFile, now);
    }

    /**
     * Writes a thread dump to the given file.
     *
     * @param callerName the name written at the start of the dump header
     * @param cause a string appended to the dump header
     * @param dump the file to write a thread dump to
     * @return the dump file
     */
    public static File writeDump(final String callerName, final String cause, final File dump) {
        return writeDumpTo(callerName, cause, dump, new Date());
    }

    /**
     * Returns the file even when writing failed; an IOException is only logged.
     */
    private static synchronized File writeDumpTo(final String callerName, final String cause, final File dump, final Date date) {
        Writer fw = null;
        try {
            fw = new FileWriter(dump);

            final List<ThreadEntry> threadList = listThreads();
            // cause follows the thread count directly. For example, ", by command" gives "...42
            // threads, by command."
            fw.write(String.format("%s from %s, %d threads%s.%n",
                    callerName, headerDateFormat.format(date), threadList.size(), cause));

            final MemoryUsage heapMemoryUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
            // Sizes use decimal megabytes. An undefined maximum of -1 prints as 0 MB.
            fw.write(String.format("Heap memory usage: %d / %d MB (max. %d MB).%n",
                    heapMemoryUsage.getUsed() / 1000000L,
                    heapMemoryUsage.getCommitted() / 1000000L,
                    heapMemoryUsage.getMax() / 1000000L));

            fw.write(String.format("Created by %s %s (MC %s).%n",
                    "sampler", "1.69.3", "1.10.2"));

            // The server and client threads come first; the final pass with null writes every
            // thread not yet written.
            writeThreads(threadList, "Server thread", fw);
            writeThreads(threadList, "Client thread", fw);
            writeThreads(threadList, null, fw);

            fw.write('\n');
        } catch (IOException e) {
            SamplingMod.logger.warn(callerName + " write failed.", e);
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException ignored) {
            }
        }

        return dump;
    }

    private static List<ThreadEntry> listThreads() {
        final ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);

        // Climbs to the root group so the recursive enumerate covers every thread.
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        for (ThreadGroup parent; (parent = root.getParent()) != null; root = parent);

        // Grow the scratch array until it holds every thread.
        int count = 256;
        Thread[] threadScratch;
        // A full array may mean threads were left out, so the size doubles and the enumeration
        // repeats. The first try uses 512 slots; if all 512 are filled, the next uses 1024.
        do {
            threadScratch = new Thread[count << 1];
        } while ((count = root.enumerate(threadScratch, true)) == threadScratch.length);

        final Map<Long, Thread> threadsById = new HashMap<>(count);
        for (int i = 0; i < count; i++)
            threadsById.put(threadScratch[i].getId(), threadScratch[i]);

        final List<ThreadEntry> entries = new ArrayList<>(threads.length);
        for (final ThreadInfo info : threads) {
            Thread thread = threadsById.get(info.getThreadId());
            // An id may now belong to a different thread than the one in the dump; a name mismatch
            // drops the live thread, which omits daemon and priority.
            if (thread != null && !thread.getName().equals(info.getThreadName()))
                thread = null;
            entries.add(new ThreadEntry(info, thread));
        }

        Collections.sort(entries, new ThreadInfoComparator());
        return entries;
    }

    private static void writeThreads(final List<ThreadEntry> entries, final String name, final Writer fw)
            throws IOException
    {
        for (final ThreadEntry threadEntry : entries) {
            final ThreadInfo info = threadEntry.info;
            // The written flag keeps a thread from appearing in more than one pass.
            if (threadEntry.written || (name != null && !name.equals(info.getThreadName())))
                continue;

            final Thread thread = threadEntry.thread;

            fw.write(String.format("%n\"%s\" #%d%s%s%n",
                    info.getThreadName(), info.getThreadId(),
                    thread != null && thread.isDaemon() ? " daemon" : "",
                    thread != null ? " prio=" + thread.getPriority() : ""));

            final LockInfo lock = info.getLockInfo();
            fw.write(String.format("%s%s%n",
                    info.getThreadState().name(),
                    lock != null ? " waiting on " + lock : ""));

            final StackTraceElement[] stack = info.getStackTrace();

            // Build a list of MonitorInfos we can remove from.
            final List<MonitorInfo> lostMonitors = new LinkedList<>(Arrays.asList(info.getLockedMonitors()));

            // Iterate over the lines of the stack, i.e. stack frames.
            for (int i = 0; i < stack.length; i++) {
                final StackTraceElement line = stack[i];
                fw.write(String.format("\tat %s%n", line));

                // For each stack line, look up all the MonitorInfos for the current stack index, remove found
                // entries from the temporary lostMonitors list, and print them in the stack line.
                for (final Iterator<MonitorInfo> it = lostMonitors.iterator(); it.hasNext();) {
                    final MonitorInfo monitor = it.next();
                    if (monitor.getLockedStackDepth() == i) {
                        fw.write(String.format("\t- locked %s%n", monitor));
                        it.remove();
                    }
                }
            }

            // Finally, print any MonitorInfos we haven't found on the stack yet,
            // i.e. those that are on the stack frames below those recorded in the dump.
            for (final MonitorInfo monitor : lostMonitors) {
                fw.write(String.format("\t- locked %s at depth %d%n",
                        monitor, monitor.getLockedStackDepth()));
            }

            final LockInfo[] synchronizers = info.getLockedSynchronizers();
            if (synchronizers.length > 0) {
                fw.write(String.format("%d locked synchronizers:%n", synchronizers.length));
                for (final LockInfo synchronizer : synchronizers)
                    fw.write(String.format("\t- %s%n", synchronizer));
            }

            threadEntry.written = true;
        }
    }

    private static final DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
    private static final DateFormat headerDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
}
