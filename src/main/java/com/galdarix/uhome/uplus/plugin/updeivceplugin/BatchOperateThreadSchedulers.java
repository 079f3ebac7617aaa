/*
 * Supplies RxJava Schedulers that all run on one shared pool of 16 daemon threads, so batch work
 * never exceeds 16 concurrent tasks.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BatchOperateThreadSchedulers {

    static private ThreadPoolExecutor batchOperateExecutor =  new ThreadPoolExecutor(16,
            16, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new DevicePluginThreadFactroy("BatchOperateScheduler", Thread.NORM_PRIORITY, true));

    public static Scheduler batchOperateScheduler() {
       // Each call wraps the same executor in a new Scheduler; tasks beyond the 16 threads wait in
       // an unbounded queue.
       return Schedulers.from(batchOperateExecutor);
    }

}
