/*
 * Runs submitted tasks one at a time, in submission order, on a single thread. Submissions are
 * rejected once more than poolSize tasks are waiting. The pool is built on the first submit and
 * rebuilt after a shutdown, and its thread exits after keepAliveSeconds idle.
 */
package com.galdarix.library.common.thread;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 顺序执行任务，保证任务执行的顺序
 */
public class LinearTask {

    //默认的队列容量
    private static final int BLOCKING_QUEUE_SIZE_DEFAULT = 128;
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 1;
    private static final int KEEP_ALIVE_SECONDS_DEFAULT = 60;

    private ThreadPoolExecutor mThreadPoolExecutor = null;
    private ThreadFactory mThreadFactory;

    private int mKeepAliveSeconds;
    private int mPoolSize;

    public LinearTask(int keepAliveSeconds, int poolSize) {
        mKeepAliveSeconds = keepAliveSeconds;
        mPoolSize = poolSize;
        mThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            public Thread newThread(Runnable r) {
                return new Thread(r, "LinearTask #" + threadNumber.getAndIncrement());
            }
        };
    }

    public LinearTask() {
        this(KEEP_ALIVE_SECONDS_DEFAULT, BLOCKING_QUEUE_SIZE_DEFAULT);
    }

    private synchronized ThreadPoolExecutor getThreadPool() {
        ThreadPoolExecutor current = this.mThreadPoolExecutor;
        if (current != null) {
            return current;
        }

        // The queue holds poolSize + 2, so the size check in submit normally rejects before the
        // queue itself does. With the default of 128, the queue holds 130.
        ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                (long) mKeepAliveSeconds,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(mPoolSize + 2),
                mThreadFactory
        );
        // The single thread may exit when idle; the next submit starts a new one.
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
        this.mThreadPoolExecutor = mThreadPoolExecutor;
        return mThreadPoolExecutor;
    }

    public void submit(Runnable task) throws IllegalStateException {
        ThreadPoolExecutor threadPool = getThreadPool();
        // With the default of 128, a submit that finds 129 tasks already queued throws. The
        // running task is not in the queue and is not counted.
        if (threadPool.getQueue().size() > mPoolSize) {
            throw new IllegalStateException("Queue full");
        }
        threadPool.submit(task);
    }

    public void shutdown() {
        ThreadPoolExecutor executor = this.mThreadPoolExecutor;
        if (executor == null) {
            return;
        }
        uSDKLogger.d("LinearTask shutdown");
        executor.shutdown();
        // Clearing the field lets the next submit build a fresh pool while the old one finishes
        // its queued tasks.
        mThreadPoolExecutor = null;
    }

    public void shutdownNow() {
        ThreadPoolExecutor executor = this.mThreadPoolExecutor;
        if (executor == null) {
            return;
        }
        uSDKLogger.d("LinearTask shutdownNow");
        executor.shutdownNow();
        // Unlike shutdown, this drops queued tasks and interrupts the running one.
        mThreadPoolExecutor = null;
    }
}
