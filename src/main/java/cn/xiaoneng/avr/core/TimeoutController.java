package cn.xiaoneng.avr.core;

import android.support.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutController {

    private Timer mTimer;

    private TimerTask mTask;

    private int mTimeoutMillis = 60000;

    private TimeoutTarget mTarget;

    public interface TimeoutTarget {
        void onTimeout();
    }

    public TimeoutController(@NonNull TimeoutTarget target) {
        mTarget = target;
        reset();
    }

    public TimeoutController(@NonNull TimeoutTarget target, int millis) {
        mTarget = target;
        mTimeoutMillis = millis;
        reset();
    }

    /**
     * A TimerTask can run only once, and a cancelled Timer cannot schedule again, so every reset
     * cancels the old pair, whose pending timeout then never fires, and builds both anew.
     */
    public void reset() {
        if (mTimer != null) {
            mTimer.cancel();
            mTask.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                if (mTarget != null) {
                    mTarget.onTimeout();
                }
            }
        };
    }

    /**
     * Call at most once between resets, because scheduling the same task twice throws
     * IllegalStateException. onTimeout runs on the Timer's background thread.
     */
    public void start() {
        mTimer.schedule(mTask, mTimeoutMillis);
    }

    public void cancel() {
        mTimer.cancel();
        mTask.cancel();
        reset();
    }
}
