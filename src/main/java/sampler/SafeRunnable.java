/*
 * Runs a wrapped task, printing any throwable it raises and then rethrowing it wrapped in a
 * RuntimeException.
 */
package sampler;

final class SafeRunnable implements Runnable {
    SafeRunnable(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            runnable.run();
        } catch (final Throwable x) {
            x.printStackTrace();
            throw new RuntimeException(x);
        }
    }

    private Runnable runnable;
}
