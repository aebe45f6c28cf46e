/*
 * Receives trigger objects through handle, which ignores them unless overridden, and is switched
 * on or off through setActive.
 */
package sampler;

public interface TriggerListener
{
	default void handle(Object trigger) {}
	void setActive(boolean active);
}
