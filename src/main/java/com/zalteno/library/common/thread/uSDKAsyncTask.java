/*
 * Runs delayed one-shot background tasks on one shared scheduler of two daemon threads, and
 * returns the ScheduledFuture so callers can cancel them.
 */
package com.zalteno.library.common.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background work, run later on its scheduling threads.
 */
public class uSDKAsyncTask {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "uSDKSchedule-" + COUNT.incrementAndGet());
            // Daemon threads do not hold the process open, so tasks still pending at exit never
            // run.
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Runs {@code command} once after {@code delaySeconds}. */
    public static ScheduledFuture<?> schedule(Runnable command, long delaySeconds) {
        // A zero or negative delay runs the command as soon as a pool thread is free.
        return SCHEDULER.schedule(command, delaySeconds, TimeUnit.SECONDS);
    }
}
