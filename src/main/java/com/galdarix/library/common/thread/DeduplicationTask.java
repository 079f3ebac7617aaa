/*
 * Wraps one Runnable in the fixed singleTask and sends it to a private deduplicating
 * SerialExecutor. Repeated execute calls made while a copy is still waiting therefore collapse
 * into one run, and runs are spaced by the interval in milliseconds, 1000 by default.
 */
package com.galdarix.library.common.thread;

public class DeduplicationTask {
    private static final long DEFAULT_FILTER_CAPACITY = 1000L;
    final Runnable singleTask = new Runnable() {
        @Override
        public final void run() {
            if (customerRunnable != null) {
                customerRunnable.run();
            }
        }
    };
    private Runnable customerRunnable;
    private SerialExecutor executor = SerialExecutor.getNewInstance(true);

    public DeduplicationTask(Runnable runnable) {
        this(runnable, DEFAULT_FILTER_CAPACITY);
    }

    public DeduplicationTask(Runnable runnable, long interval) {
        executor.setTag("DeduplicationTask");
        executor.setInterval(interval);
        customerRunnable = runnable;
    }

    public void execute() {
        execute(false);
    }

    public void execute(boolean force) {
        if (force) {
            // Forcing first cancels the waiting copy and any delayed start, so the new dispatch is
            // not dropped as a duplicate.
            executor.remove(singleTask);
            executor.dispatchToThread(singleTask);
        } else {
            executor.dispatchToThread(singleTask);
        }
    }

    public void stop() {
        executor.remove(singleTask);
    }
}
