package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.util.BaseTimer;

/**
 * A staged task whose stages each run against a timer. Callbacks that arrive once the stage timer
 * fired, or after the task failed, are to be dropped by the subclass through isTimeout().
 * markStarted and resetTimeout clear the "over" state for a new run or stage; markFailed sets it and
 * stops the timer.
 */
abstract class AbstractTimedTask extends FotaStatusTracker {

    private volatile boolean over;

    protected void markStarted() {
        over = false;
    }

    protected void markFailed() {
        over = true;
        cancel();
    }

    protected void resetTimeout() {
        over = false;
    }

    @Override
    public boolean isTimeout() {
        return over || super.isTimeout();
    }
}
