/*
 * Holds a thread pool of daemon threads named after the given name with a running number, for
 * example name-1 and name-2.
 */
package com.galdarix.uhome.uplus.util.concurrent;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按需增减线程的线程池，线程以给定名称编号命名，空闲60秒后回收
 */
public class UpConcurrentExecutor {

    public final ThreadPoolExecutor threadPoolExecutor;

    public UpConcurrentExecutor(final String name) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        // With a core size of 0 and a SynchronousQueue, tasks never wait in a queue: each goes to
        // an idle thread or to a new one, and threads idle for 60 seconds end.
        threadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), factory);
    }
}
