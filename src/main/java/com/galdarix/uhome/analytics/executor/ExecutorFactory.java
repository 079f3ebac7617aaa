package com.galdarix.uhome.analytics.executor;

import com.galdarix.uhome.analytics.handler.BindResultListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the analytics work queues over a fixed pool of daemon threads, so a queue never keeps the
 * process alive.
 */
public final class ExecutorFactory {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private ExecutorFactory() {
    }

    public static BindResultListener create(int threads) {
        ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, threads), runnable -> {
            Thread thread = new Thread(runnable, "uAnalytics-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        return new BindResultListener(executor);
    }
}
