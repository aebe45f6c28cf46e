/*
 * Orders thread entries by the thread name in their dump info, using case-sensitive string
 * comparison.
 */
package sampler;

import java.util.Comparator;

final class ThreadInfoComparator implements Comparator<ThreadEntry> {
    @Override
    public final int compare(final ThreadEntry a, final ThreadEntry b) {
        return a.info.getThreadName().compareTo(b.info.getThreadName());
    }
}
