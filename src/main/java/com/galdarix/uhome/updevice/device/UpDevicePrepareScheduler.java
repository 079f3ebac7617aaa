/*
 * Holds two fixed thread pools and hands them out as RxJava Schedulers: two threads for installing
 * resources and four for creating engines. instance() returns one eagerly built shared object.
 * Each installResource() or createEngine() call wraps the same executor in a new Scheduler, so
 * every caller shares that pool's threads and queue. Threads get readable names from a private
 * factory.
 */
package com.galdarix.uhome.updevice.device;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class UpDevicePrepareScheduler {

    private static final UpDevicePrepareScheduler INSTANCE = new UpDevicePrepareScheduler();

    private final Executor installExecutor;
    private final Executor createExecutor;

    /**
     * The constructor is package-private, so other classes in this package can build extra
     * instances, each with its own pools, besides INSTANCE.
     */
    UpDevicePrepareScheduler() {
        this.installExecutor = Executors.newFixedThreadPool(2, new UpDevicePrepareThreadFactory("UpDevicePrepareScheduler-installExecutor"));
        this.createExecutor = Executors.newFixedThreadPool(4, new UpDevicePrepareThreadFactory("UpDevicePrepareScheduler-createExecutor"));
    }

    public static UpDevicePrepareScheduler instance() {
        return INSTANCE;
    }


    /**
     * Builds a new Scheduler on every call, but all of them run work on the same two-thread pool.
     */
    public Scheduler installResource() {
        return Schedulers.from(installExecutor);
    }

    public Scheduler createEngine() {
        return Schedulers.from(createExecutor);
    }

    private static class UpDevicePrepareThreadFactory implements ThreadFactory {

        /**
         * Counter owned by one factory, so each pool numbers its threads independently, starting
         * at 1.
         */
        AtomicInteger count = new AtomicInteger(0);


        private final String className;
        public UpDevicePrepareThreadFactory(String name) {
            className = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            int number = count.incrementAndGet();
            // The first thread of the install pool is named
            // "UpDevicePrepare_UpDevicePrepareScheduler-installExecutor_1".
            return new Thread(r, "UpDevicePrepare_" + className + "_" + number);
        }
    }
}
