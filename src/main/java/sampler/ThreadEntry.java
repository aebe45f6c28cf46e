/*
 * Pairs a thread's dump info with its matched live Thread, or null, plus a written flag.
 */
package sampler;

import java.lang.management.ThreadInfo;

final class ThreadEntry {
    ThreadEntry(final ThreadInfo info, final Thread thread) {
        this.info = info;
        this.thread = thread;
    }

    final ThreadInfo info;
    final Thread thread;
    boolean written;
}
