package sampler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.launchwrapper.Launch;

public final class MetricRegistry {
    /**
     * Creates a counter on first use of a name; later calls with that name return the same
     * instance.
     */
    public static AtomicLong counter(final String name) {
        AtomicLong counter = counters.get(name);
        if (counter == null) {
            counter = new AtomicLong();
            counters.put(name, counter);
        }
        return counter;
    }

    private static final Map<String, AtomicLong> counters;

    static {
        // The counter map is kept on the launch blackboard, so every copy of this class
        // that reads it shares the same counters.
        Object cs = Launch.blackboard.get("fcimc9afc808c");
        // A missing entry, or one that isn't a Map, is replaced with a fresh map.
        if (!(cs instanceof Map)) {
            cs = new HashMap<String, AtomicLong>();
            Launch.blackboard.put("fcimc9afc808c", cs);
        }
        @SuppressWarnings("unchecked")
        final Map<String, AtomicLong> map = (Map<String, AtomicLong>) cs;
        counters = map;
    }
}
