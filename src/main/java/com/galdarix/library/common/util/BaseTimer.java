/*
 * Holds one Timer at a time from TimeUtil.timer and routes its expiry to the subclass's timeout().
 * Starting again cancels a running timer first, and the remaining time reads 0 before any start.
 */
package com.galdarix.library.common.util;

import java.util.concurrent.TimeUnit;

public abstract class BaseTimer {

    private volatile Timer timer;

    protected void startTimer(long leftTime) {
        // A plain long is taken as seconds.
        startTimer(leftTime, TimeUnit.SECONDS);
    }


    protected void startTimer(long leftTime, TimeUnit timeUnit) {
        Timer current = timer;
        if (current != null && current.isTicking()) {
            current.cancel();
        }

        timer = TimeUtil.timer(leftTime, timeUnit, this::timeout);
    }

    protected boolean isTicking() {
        return timer != null && timer.isTicking();
    }

    public boolean isTimeout() {
        return timer != null && timer.isTimeout();
    }

    protected void cancel() {
        if (isTicking()) {
            timer.cancel();
        }
    }

    protected abstract void timeout();

    protected long getRemainTime() {
        return getRemainTime(TimeUnit.MILLISECONDS);
    }

    protected long getRemainTime(TimeUnit timeUnit) {
        if (timer != null) {
            return timer.getRemainTime(timeUnit);
        }

        return 0;
    }
}
