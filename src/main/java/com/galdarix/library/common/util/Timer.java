package com.galdarix.library.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * A one-shot timer: after the delay it runs its callback once, unless cancelled first.
 */
public class Timer {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Runnable callback;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            synchronized (Timer.this) {
                if (!ticking) {
                    return;
                }
                ticking = false;
                timeout = true;
            }
            callback.run();
        }
    };
    private long deadline;
    private boolean ticking;
    private boolean timeout;

    public Timer(Runnable callback) {
        this.callback = callback;
    }

    synchronized Timer start(long delay, TimeUnit unit) {
        long millis = unit.toMillis(delay);
        deadline = System.currentTimeMillis() + millis;
        ticking = true;
        timeout = false;
        HANDLER.postDelayed(fire, millis);
        return this;
    }

    public synchronized void cancel() {
        ticking = false;
        HANDLER.removeCallbacks(fire);
    }

    public synchronized boolean isTicking() {
        return ticking;
    }

    /** True once the delay passed and the callback ran. */
    public synchronized boolean isTimeout() {
        return timeout;
    }

    /** Time left before the callback runs; 0 when it is not ticking. */
    public synchronized long getRemainTime(TimeUnit unit) {
        if (!ticking) {
            return 0;
        }
        return unit.convert(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }
}
