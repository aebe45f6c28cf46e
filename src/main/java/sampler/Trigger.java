/*
 * Holds the listener that subclasses switch on and off between their start and stop calls.
 */
package sampler;

public abstract class Trigger {
    public Trigger(final TriggerListener sampler) {
        this.sampler = sampler;
    }

    public abstract void start();
    public abstract void stop();

    protected final TriggerListener sampler;
}
