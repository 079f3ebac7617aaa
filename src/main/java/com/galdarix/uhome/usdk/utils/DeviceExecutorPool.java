/*
 * Gives each instance a serial executor from a static pool of at most 250. The first 250 instances
 * each create a new executor, and later instances share existing ones in round-robin order. Each
 * created executor's dispatch interval follows the busy state of uSDKAsyncTask, so it is longer
 * when busy and longer on low-end platforms.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceExecutorPool {

    /**
     * Intervals in milliseconds: 1000 when busy and 300 when idle on low-end platforms, 200 and 20
     * otherwise.
     */
    private static final long busyIntervalMillis = AndroidDeviceUtil.isLowPlatform() ? 1000L : 200L;
    private static final long idleIntervalMillis = AndroidDeviceUtil.isLowPlatform() ? 300L : 20L;
    public static final int maxExecutors = 250;
    private static final List<SerialExecutor> executors = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger nextIndex = new AtomicInteger(0);

    private final SerialExecutor executor;

    /**
     * Example: the 251st instance finds nextIndex at 250 and resets it to 0, so it gets index 0.
     * Because the pool is already full, it reuses the first executor.
     */
    public DeviceExecutorPool() {
        if (nextIndex.get() >= maxExecutors) {
            nextIndex.set(0);
        }
        int index = nextIndex.getAndAdd(1) % maxExecutors;
        synchronized (executors) {
        if (executors.size() < maxExecutors) {
            final SerialExecutor executor = SerialExecutor.getNewInstance(true);
            executor.setTag("DeviceExecutor ");
            executor.setInterval(idleIntervalMillis);
            // The listener is registered once for each created executor, so later busy-state
            // changes switch that executor's interval on their own.
            uSDKAsyncTask.addBusyStateListener(busy -> executor.setInterval(busy ? busyIntervalMillis: idleIntervalMillis));
            this.executor = executor;
            executors.add(executor);
        } else {
            this.executor = executors.get(index);
        }
        }
    }

    public void execute(Runnable command) {
        executeTagged(command, null);
    }

    private void updateIntervals() {
        SerialExecutor.getInstance().dispatchToThread(() -> {
            long interval = idleIntervalMillis;
            if (uSDKAsyncTask.isBusy()) {
                interval = busyIntervalMillis;
            }
            for (SerialExecutor executor : executors) {
                executor.setInterval(interval);
            }
        });
    }

    /**
     * Null commands are ignored. With a tag, the command's run time is logged after it finishes on
     * the serial thread.
     */
    public void executeTagged(Runnable command, String tag) {
        if (command == null) return;
        if (tag == null) {
            executor.dispatchToThread(command);
        } else {
            executor.dispatchToThread(() -> {
                long time = System.currentTimeMillis();
                command.run();
                uSDKLogger.d("DeviceExecutor handle %s cost<%d>", tag, System.currentTimeMillis() - time);
            });
        }
    }
}
