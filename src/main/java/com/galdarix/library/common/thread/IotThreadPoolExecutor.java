/*
 * Runs tasks on a two-tier pool. A fixed pool of five threads with a four-slot queue takes every
 * execute and submit. Its rejections spill into a second, elastic pool, and that pool's rejections
 * spill into the shared AsyncTask pool. Roughly every 301st execute compares the queued work of
 * both tiers with CORE_SIZE, and when the busy flag flips, listeners are notified from a pool
 * thread.
 */
package com.galdarix.library.common.thread;

import android.os.AsyncTask;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 在lib中实现的线程池
 *
 */
public class IotThreadPoolExecutor implements Executor {
    /**
     * 两个线程池的线程名前缀
     */
    public static final String IOT_TP_TAG1 = "uSDK1Task-";
    public static final String IOT_TP_TAG2 = "uSDK2Task-";

    /**
     * 线程活跃等待时间，单位s
     */
    private static final int KEEP_ALIVE_TIMEOUT = 60;

    /**
     * 第一个线程池参数
     */
    private static final int POOL1_CORE_SIZE = 5;
    private static final int POOL1_QUEUE_CAPACITY = 4;

    /**
     * 第二个线程池的参数
     */
    private static final int POOL2_CORE_SIZE = 1;
    /**
     * Below this many threads, the second pool's queue prefers starting a new thread to queueing.
     * At or above it, tasks queue until the queue is full.
     */
    private static final int POOL2_STRENGTHEN_POOL_SIZE = 6;
    // 最大线程数，线程与队列都满时拒绝的任务交给AsyncTask的线程池执行
    private static final int POOL2_MAXIMUM_SIZE = 50;

    /**
     * The second pool's queue is ten times larger on low platforms: 102400 slots versus 10240.
     */
    private static final int POOL2_QUEUE_CAPACITY = AndroidDeviceUtil.isLowPlatform() ? 102400 : 10240;

    /**
     * Eleven: the busy threshold for the combined queue length of both pools.
     */
    public static final int CORE_SIZE = POOL1_CORE_SIZE + POOL2_STRENGTHEN_POOL_SIZE;

    /**
     * 状态判定
     */
    public AtomicBoolean isBusy = new AtomicBoolean(false);
    /**
     * Plain count of execute calls since the last busy check, reset to 0 each time a check runs.
     */
    private int roughTaskCounter = 0;

    /**
     * 状态监听队列
     */
    List<IBusyStateListener> busyListenerList = Collections.synchronizedList(new ArrayList<IBusyStateListener>());

    private ThreadPoolExecutor mMainExecutor;
    private ThreadPoolExecutor mSecondExecutor;

    IotThreadPoolExecutor() {
        /**
         * 初始化第二个线程池
         */
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                POOL2_CORE_SIZE,
                POOL2_MAXIMUM_SIZE,
                KEEP_ALIVE_TIMEOUT,
                TimeUnit.SECONDS,
                new BoundedTaskQueue<>(POOL2_QUEUE_CAPACITY),
                new NamedThreadFactory(IOT_TP_TAG2),
                new FallbackRejectionHandler(AsyncTask.THREAD_POOL_EXECUTOR)
        );
        // Lets even the single core thread exit after 60 idle seconds, so the second pool can
        // shrink to zero threads, which toString reports as sleep.
        executor.allowCoreThreadTimeOut(true);
        // Must be set before the main pool is built, because the main pool's
        // FallbackRejectionHandler takes this reference when it is constructed. A null there would
        // make it drop rejected tasks.
        mSecondExecutor = executor;

        /**
         * 初始化第一个线程池
         */
        mMainExecutor = new ThreadPoolExecutor(
                POOL1_CORE_SIZE,
                POOL1_CORE_SIZE,
                KEEP_ALIVE_TIMEOUT,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(POOL1_QUEUE_CAPACITY),
                new NamedThreadFactory(IOT_TP_TAG1),
                new FallbackRejectionHandler(mSecondExecutor)
        );
    }

    /**
     * 注册busy状态回报
     */
    public void addBusyListener(IBusyStateListener listener) {
        if (listener == null)
            return;

        // Duplicates are ignored, so each listener hears a change once.
        if (busyListenerList.contains(listener))
            return;

        busyListenerList.add(listener);
    }

    /**
     * 反注册busy状态回报
     */
    public void rmBusyListener(IBusyStateListener listener) {
        if (listener == null)
            return;

        busyListenerList.remove(listener);
    }

    @Override
    public void execute(Runnable runnable) {
        mMainExecutor.execute(runnable);

        /**
         * 检测是否繁忙
         */
        if (roughTaskCounter++ < 300)
            return;
        // Calls made while the counter is 0..299 return early, so the check runs once per 301
        // calls.
        roughTaskCounter = 0;

        boolean busy = isBusyCheck();
        // compareAndSet(!busy, busy) succeeds only when the stored flag differs from the new
        // reading. Listeners therefore hear about real transitions, such as false to true, and not
        // repeated true readings.
        if (!isBusy.compareAndSet(!busy, busy)) {
            return;
        }

        /**
         * 状态改变后在线程池中通知监听者
         */
        final Runnable busyChangeTask = this::notifyBusyChange;
        // The notice goes through the main pool, so listeners run off the caller's thread. If that
        // pool is full, the notice falls back like any other task.
        mMainExecutor.execute(busyChangeTask);
    }

    /**
     * 触发busy状态回报所有对象
     */
    public void notifyBusyChange() {
        final boolean isBusy = isBusy();
        uSDKLogger.d("notify busy status<%d> to all", isBusy);
        try {
            // An exception from one listener ends the loop, so later listeners miss this change;
            // the exception is only printed.
            for (IBusyStateListener listener : busyListenerList) {
                listener.busyStateChange(isBusy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行任务返回执行的结果
     */
    public <T> Future<T> submit(Callable<T> task) {
        // Bypasses the busy counter; a rejected task still follows the same fallback chain.
        return mMainExecutor.submit(task);
    }

    /**
     * 线程忙返回判断，当前状态下直接返回即可
     */
    public boolean isBusy() {
        return isBusy.get();
    }

    public boolean isBusyCheck() {
        boolean ret = false;
        try {
            // Only queued tasks count, not running ones. For example, 4 queued in the main pool
            // plus 8 in the second gives 12 > 11, so busy.
            int currentRun = mMainExecutor.getQueue().size() + mSecondExecutor.getQueue().size();
            if (currentRun > CORE_SIZE) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private String getThreadPoolInfo(ThreadPoolExecutor threadPoolExecutor) {
        if (threadPoolExecutor == null)
            return "";

        return "size:" + threadPoolExecutor.getPoolSize()
                + ",active:" + threadPoolExecutor.getActiveCount()
                + ",queued:" + threadPoolExecutor.getQueue().size()
                + ",completed:" + threadPoolExecutor.getCompletedTaskCount();
    }

    @Override
    public String toString() {
        // When the second pool has no threads, only "sleep" is shown instead of its statistics.
        return String.format("IotTP 1-%s;2-%s",
                getThreadPoolInfo(mMainExecutor),
                (mSecondExecutor.getPoolSize() > 0) ? getThreadPoolInfo(mSecondExecutor) : "sleep");
    }

    static final class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber;
        private final ThreadGroup group;
        private final String namePrefix;

        NamedThreadFactory(String dis) {
            this.threadNumber = new AtomicInteger(1);
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = dis;
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            // Threads are numbered from 1 per factory, such as uSDK2Task-1 and uSDK2Task-2. A
            // stack size of 0 leaves the size to the platform.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            uSDKLogger.d("IotThreadPoolExecutor create new Thread<%s>", thread.getName());
            // Forces non-daemon threads at normal priority 5, whatever the creating thread's
            // settings.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }

    static final class FallbackRejectionHandler implements RejectedExecutionHandler {
        Executor fallbackExecutor;

        FallbackRejectionHandler(Executor fallbackExecutor) {
            this.fallbackExecutor = fallbackExecutor;
        }

        @Override
        public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            try {
                // With no fallback executor the task is dropped silently. If the fallback also
                // rejects it, the rejection is logged and the task is dropped.
                if (fallbackExecutor != null) {
                    fallbackExecutor.execute(runnable);
                }
            } catch (RejectedExecutionException e) {
                uSDKLogger.e("RejectedExecution: executor = %s", executor, e);
            }
        }
    }

    /**
     * 负载控制：线程都在忙且线程数未达到上限时拒绝入队，使线程池创建新的线程执行
     */
    final class BoundedTaskQueue<E> extends LinkedBlockingQueue<E> {
        public BoundedTaskQueue(int capacity) {
            super(capacity);
        }

        /**
         * ThreadPoolExecutor grows past its core size only when offer returns false, so this
         * method chooses between queueing and starting a thread. With an idle thread it queues.
         * With six or more threads it queues until the queue is full. Otherwise it queues only
         * while size()-1 <= pool size.
         */
        @Override
        public final boolean offer(E o) {
            final ThreadPoolExecutor pe = mSecondExecutor;
            // Plain bounded offer while mSecondExecutor is not yet set.
            if (pe == null) {
                return super.offer(o);
            }
            final int taskCounter = pe.getPoolSize();
            if (pe.getActiveCount() < taskCounter) {
                return super.offer(o);
            } else if (taskCounter >= POOL2_STRENGTHEN_POOL_SIZE) {
                return super.offer(o);
            } else {
                // Example with 2 threads, both busy: with 3 tasks queued, 2 <= 2, so the task
                // queues. With 4 queued, 3 > 2, so offer fails and the pool starts a third thread.
                return size() - 1 <= taskCounter && super.offer(o);
            }
        }
    }
}
