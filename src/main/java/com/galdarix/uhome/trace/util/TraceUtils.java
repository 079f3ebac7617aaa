/*
 * Throttles trace work onto one shared SerialExecutor and also makes trace ids and startup delays.
 * The executor's pause between tasks depends on the device class and on whether uSDKAsyncTask
 * reports itself busy. lazyTrace either dispatches at once or schedules the dispatch on
 * uSDKAsyncTask, and from time to time re-picks the interval. takeLazyTraceBreak stretches the
 * interval to 3000 for three seconds. The break flag and the TraceUtils.class monitor keep
 * adjustTraceInterval from undoing a break in progress.
 */
package com.galdarix.uhome.trace.util;

import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TraceUtils {

    private static final int LAZY_TRACE_TASK_CAPACITY = 500 * 1000;

    /**
     * Low platforms pause 200 between tasks when busy and 50 when idle; other platforms pause 50
     * and 5. The static block starts the executor at the busy value.
     */
    private static final int LAZY_TRACE_INTERVAL_BUSY = AndroidDeviceUtil.isLowPlatform() ? 200 : 50;

    private static final int LAZY_TRACE_INTERVAL_NOT_BUSY = AndroidDeviceUtil.isLowPlatform() ? 50 : 5;

    private static long random = 0L;

    private static AtomicBoolean inTakeABreak = new AtomicBoolean(false);

    private static long lazyTraceTimes = 0L;

    private static SerialExecutor lazyTraceExecutor = SerialExecutor.getNewInstance(TraceUtils.class.getSimpleName());

    static {
        lazyTraceExecutor.setInterval(LAZY_TRACE_INTERVAL_BUSY);
        lazyTraceExecutor.setTaskDequeCapacity(LAZY_TRACE_TASK_CAPACITY);
        lazyTraceExecutor.setNeedLog(false);
    }

    public static String newTraceId() {
        // Removing the hyphens from the UUID text leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static long getRandomDelaySeconds() {
        // Only low platforms get a random delay
        boolean needRandomDelay = SDKRuntime.getInstance().isLowPlatform();
        if (!needRandomDelay) {
            return 0;
        }
        // Delay 0, 4, 8 or 12s
        long randomDelay = (random++) & 0xc;
        return randomDelay;
    }

    public static void lazyTrace(Runnable runnable) {
        lazyTrace(runnable, 0, null);
    }

    public static void takeLazyTraceBreak() {
        // The break is queued on the executor itself, so it begins only after the tasks already
        // waiting. The flag is set under the same monitor that adjustTraceInterval holds.
        lazyTraceExecutor.dispatchToThread(() -> {
            synchronized (TraceUtils.class) {
                inTakeABreak.set(true);
                lazyTraceExecutor.setInterval(3 * 1000);
            }
            uSDKAsyncTask.execute(() -> {
                inTakeABreak.set(false);
                adjustTraceInterval();
            }, 3, TimeUnit.SECONDS);
        });
    }

    private static synchronized void adjustTraceInterval() {
        // While a break is active the 3000 interval must stay, so no re-evaluation happens.
        if (inTakeABreak.get()) {
            return;
        }
        if (uSDKAsyncTask.isBusy()) {
            lazyTraceExecutor.setInterval(LAZY_TRACE_INTERVAL_BUSY);
        } else {
            lazyTraceExecutor.setInterval(LAZY_TRACE_INTERVAL_NOT_BUSY);
        }
    }

    public static void lazyTrace(Runnable runnable, long time, TimeUnit unit) {
        if (runnable == null) {
            return;
        }
        // The counter is tested on its value before the increment and is zeroed on a hit, so the
        // interval is re-evaluated whenever it reads a multiple of 100.
        if (lazyTraceTimes++ % 100 == 0) {
            lazyTraceTimes = 0;
            adjustTraceInterval();
        }
        if (time <= 0) {
            lazyTraceExecutor.dispatchToThread(runnable);
        } else {
            // A positive delay waits on uSDKAsyncTask and only then joins the executor queue, so
            // delayed tasks still run serially with the rest.
            uSDKAsyncTask.execute(() -> {
                lazyTraceExecutor.dispatchToThread(runnable);
            }, time, unit);
        }
    }
}
