/*
 * Checks once per second, on a Timer thread, a deadline held in an AtomicLong shared with the
 * caller, calling onExpired and cancelling the timer once that deadline has passed. Unless the
 * timer is unlimited, ticks while the app is backgrounded or the screen is off push the shared
 * deadline later by the paused time. start works only once, because a cancelled Timer rejects new
 * tasks.
 */
package com.galdarix.uhome.usdk.timeout;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.ScreenMonitor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 倒计时器
 */
public abstract class DeadlineTimer {

    private static final long PERIOD_MS = 1000L;    // 计时器的检测间隔

    private Timer timer = new Timer();
    private AtomicLong deadline;                    // 超时时刻
    private boolean unlimited;                      // 是否无限等待
    /**
     * Zero means not paused; otherwise it holds the tick time at which the pause was first seen.
     */
    private long pauseStart = 0;                    // 暂停开始时刻
    private long baseDeadline;                      // 基础超时时刻

    public DeadlineTimer(AtomicLong deadline, boolean unlimited){
        this.deadline = deadline;
        this.unlimited = unlimited;
    }

    public void start(){
        baseDeadline = deadline.get();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (deadline.get() < now) {
                    onExpired();
                    stop();
                }
                if (unlimited) { // 无限等待情况下，不考虑进程是否在后台
                    return;
                }
                if (0 == pauseStart) {
                    if (isActiveAndScreenOn()) {
                        baseDeadline = deadline.get();
                    } else {
                        pauseStart = now;
                    }
                } else {
                    // For example, with a base of 10000 and a pause seen at 5000, a tick at 8000
                    // sets the deadline to 13000; once the app is active again, pauseStart clears
                    // and the next tick adopts 13000 as the base.
                    deadline.set(baseDeadline + (now - pauseStart));
                    uSDKLogger.d("dead line add %d to:%d", now - pauseStart, deadline.get());
                    if (isActiveAndScreenOn()) {
                        pauseStart = 0;
                    }
                }
            }
        }, 0, PERIOD_MS);
    }

    public void stop() {
        timer.cancel();
    }

    public abstract void onExpired();

    public long getRemainingMillis() {
        return deadline.get() - System.currentTimeMillis();
    }

    private boolean isActiveAndScreenOn() {
        return AppMonitor.getSingleInstance().isForeground() && ScreenMonitor.getSingleInstance().isScreenOn();
    }
}
