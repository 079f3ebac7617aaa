/*
 * Base class for one startup task, where run wraps the subclass's start with timing, reporting and
 * completion signalling. Name, group, priority, thread flag and delay settings reach the task
 * through the setters, and a CountDownLatch can be attached with setDoneSignal. Whatever thread
 * executes run also executes start synchronously. Each subclass supplies only start.
 */
package com.galdarix.uhome.componentinit.task;

import android.os.SystemClock;
import android.util.Log;

import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.componentinit.UpInitHelper;

import java.util.concurrent.CountDownLatch;

public abstract class AbsTask implements Runnable {
    private static final String TAG = "Init-AbsTask";

    private String name;
    private String groupName;
    private CountDownLatch doneSignal;
    private boolean mainThread;

    private int priority;
    private boolean delayInit;
    private long delayMillis;


    @Override
    public void run() {
        // elapsedRealtime is a monotonic clock, so wall-clock changes during start do not disturb
        // the measured interval.
        long start = SystemClock.elapsedRealtime();
        start();
        long end = SystemClock.elapsedRealtime();
        long curInterval = end - start;
        // Delayed tasks are logged but left out of the launch time report, so only non-delayed
        // tasks add to its interval counts.
        if (!delayInit) {
            LaunchTimeReportHelper.getInstance().putIntervalTimeCount(UpInitHelper.getLaunchIntervalPrefix() + getName(),
                    curInterval);
        }

        Log.d(TAG, "init sort = " + getPriority() + ", time = " + curInterval + "ms, " + getName());
        // The latch is counted down only after start returns normally; an exception from start
        // leaves it uncounted. With no latch set, run just times and logs.
        if (doneSignal != null) {
            doneSignal.countDown();
        }
    }

    public void setDoneSignal(CountDownLatch doneSignal) {
        this.doneSignal = doneSignal;
    }

    public abstract void start();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public boolean isDelayInit() {
        return delayInit;
    }

    public void setDelayInit(boolean delayInit) {
        this.delayInit = delayInit;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
