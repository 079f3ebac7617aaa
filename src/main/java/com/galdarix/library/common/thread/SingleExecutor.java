/*
 * Wraps one single-threaded scheduled executor that is created by the first call to any submitting
 * or scheduling method, so all work given to an instance runs on that one thread. dispose shuts
 * the executor down and clears it, and the next call creates a new one. Every method synchronizes
 * on the instance.
 */
package com.galdarix.library.common.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SingleExecutor {

    private ScheduledExecutorService executor;
    SdkThreadFactory threadFactory = new SdkThreadFactory.Builder().namingPattern("uSDK_single-%d").build();

    public synchronized <T> Future<T> submit(Callable<T> task) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        }
        return executor.submit(task);
    }

    public synchronized void submit(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        }
        // The Future is discarded, so an exception thrown by the task stays captured in it and is
        // never reported.
        executor.submit(task);
    }


    public synchronized ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
                                                     long initialDelay,
                                                     long delay,
                                                     TimeUnit unit) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        }
        return executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public synchronized ScheduledFuture<?> scheduleWithFixedDelay(Runnable command) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        }
        // Runs the command a single time, 10 ms from now; unlike the four-argument overload,
        // nothing repeats.
        return executor.schedule(command, 10, TimeUnit.MILLISECONDS);
    }

    public synchronized <T> ScheduledFuture<T> schedule(Callable<T> command,
                                           long delay,
                                           TimeUnit unit) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        }
        return executor.schedule(command, delay, unit);
    }

    public synchronized void dispose() {
        if (executor != null) {
            // shutdownNow interrupts the running task and discards those still waiting, including
            // delayed and periodic ones.
            executor.shutdownNow();
            executor = null;
        }
    }
}
