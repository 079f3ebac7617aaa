/*
 * Holds one fixed pool of 16 daemon worker threads, built once when the class loads, and exposes
 * it as an RxJava Scheduler for per-device batch command work.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.command;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BatchOperateThreadSchedulers {
    private static ThreadPoolExecutor batchOperateExecutor = null;

    static {
        // Core and maximum sizes are both 16 and the queue is unbounded, so extra tasks wait in
        // the queue instead of adding threads.
        batchOperateExecutor = new ThreadPoolExecutor(
                16,
                16,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new DevicePluginThreadFactory("BatchOperateScheduler", Thread.NORM_PRIORITY, true));
    }

    public static Scheduler batchOperateScheduler() {
        // Each call wraps the same shared executor, so every caller shares the same 16 threads.
        return Schedulers.from(batchOperateExecutor);
    }

}
