/*
 * Turns tasks on a shared two-thread executor into timers for the mesh core: when one fires,
 * runCallback passes the stored timer handle and localId to CoreMesh.OsTimerCallback. A timer is
 * built, then started with osTimerStart, which first cancels any earlier schedule; reload chooses
 * repeating every intervalTime milliseconds over a single firing. The first constructor registers
 * itself with OsTimerManager, which sets its localId; the second takes localId from its caller and
 * does not register.
 */
package com.realsil.sdk.mesh.platform;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.mesh.CoreMesh;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OSTimer {
    public String name;
    public int timerId;
    public int localId;
    public int intervalTime;
    public boolean reload;
    /**
     * Opaque handle handed back to the mesh core on each firing; a value of 0 is refused in
     * runCallback.
     */
    public long timer;
    public Runnable runnable;
    /**
     * Result of the latest schedule; null until the first osTimerStart.
     */
    public Future future;
    // 初始化需要的最小线程数量
    public static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(2);
    public static Map<Integer, OSTimer> instances = new HashMap<Integer, OSTimer>();

    static {
        ((ScheduledThreadPoolExecutor) executor).setKeepAliveTime(60, TimeUnit.SECONDS);
    }

    public OSTimer(final String name, final int timerId, final int intervalTime, final
    boolean reload, final long timer) {
        ZLogger.v(String.format(Locale.US, "creating a OSTimer1(name=%s, timerId=%d, intervalTime=%d," +
                        "timer=%d,reload=%b)",
                name,
                timerId,
                intervalTime,
                timer,
                reload));

        this.name = name;
        this.timerId = timerId;
        this.intervalTime = intervalTime;
        this.reload = reload;
        this.timer = timer;
        //notifies the mesh lib when the timer fires
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // Captures the constructor's timer argument, not the field, so later changes to
                // this.timer do not change what is reported.
                OSTimer.notifyTimer(OSTimer.this, timer);
            }
        };
        ZLogger.v(String.format(Locale.US,
                "OSTimer(name=%s, timerId=%d, intervalTime=%d,timer=%d,reload=%b) created",
                name, timerId, intervalTime, timer, reload));
        // Registration runs last, after all fields are set; it assigns localId, so the earlier log
        // lines show localId 0.
        OsTimerManager.saveOsTimer(this);
    }

    public OSTimer(final String name, final int timerId, final int intervalTime, final boolean
            reload, final long timer, int localId) {
        ZLogger.v(String.format(Locale.US, "creating a OSTimer2(name=%s, timerId=%d, intervalTime=%d,timer=%d,reload=%b)",
                name,
                timerId,
                intervalTime,
                timer,
                reload));
        this.name = name;
        this.timerId = timerId;
        this.intervalTime = intervalTime;
        this.reload = reload;
        this.timer = timer;
        // This constructor does not register itself; createOsTimer puts it into the map under this
        // same id.
        this.localId = localId;

        //notifies the mesh lib when the timer fires
        this.runnable = new Runnable() {
            @Override
            public void run() {
                OSTimer.notifyTimer(OSTimer.this, timer);
            }
        };
        ZLogger.v(String.format(Locale.US, "OSTimer(name=%s, timerId=%d, intervalTime=%d," +
                        "timer=%d,reload=%b, localId=%d) " +
                        "created",
                name,
                timerId,
                intervalTime,
                timer,
                reload,
                localId));
    }

    public static void notifyTimer(final OSTimer timer, long timerId) {
        timer.runCallback(timerId);
    }

    public boolean destroy() {
        boolean result = true;
        try {
            if (this.future != null) {
                // cancel(true) also interrupts a callback that is running at that moment.
                this.future.cancel(true);
                ZLogger.d(localId + " osTimerDelete: " + this.future.isCancelled());
            }
        } catch (Exception e) {
            result = false;
            ZLogger.w(e.toString());
        }
        return result;
    }

    public int getInstanceId() {
        ZLogger.d("getInstanceId instanceId = " + localId);
        return localId;
    }

    public int getLocalId() {
        ZLogger.d("getLocalId instanceId = " + localId);
        return localId;
    }

    public int getTimerId() {
        ZLogger.d("getTimerId timerId = " + this.timerId);
        return this.timerId;
    }

    public boolean osTimerDelete() {
        ZLogger.d("osTimerDelete()");
        return destroy();
    }

    /**
     * Restarts through osTimerStart with the stored intervalTime.
     */
    public boolean osTimerRestart(int delayMS) {
        ZLogger.d(localId + " osTimerRestart");
        osTimerStart();
        return true;
    }

    /**
     * Synchronized with osTimerStop, and stops first, so each timer has at most one live schedule;
     * e.g. intervalTime 500 with reload fires at 500, 1000, 1500 ms, without reload once at 500
     * ms.
     */
    synchronized public boolean osTimerStart() {
        ZLogger.v("osTimerStart thread = " + Thread.currentThread().getName());
        osTimerStop();
        ZLogger.d(localId + " osTimerStart");
        try {
            if (this.reload) {
                this.future = executor.scheduleAtFixedRate(runnable, intervalTime,
                        intervalTime,
                        TimeUnit.MILLISECONDS);
            } else {
                this.future = executor.schedule(runnable, intervalTime,
                        TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // On a scheduling failure such as RejectedExecutionException, future still holds the
            // cancelled earlier schedule.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A cancelled future also counts as done, so this returns 0 after a stop or a finished
     * one-shot, and 1 while pending or before any start.
     */
    public int osTimerStateGet() {
        if (future != null && future.isDone()) {
            return 0;
        } else {
            return 1;
        }
    }


    synchronized public boolean osTimerStop() {
        ZLogger.d("osTimerStop");
        boolean result = true;
        try {
            if (future != null) {
                future.cancel(true);
                // Cancelling a future that has already completed changes nothing, so stopping an
                // expired one-shot is harmless.
                ZLogger.d(localId + " osTimerStop: " + future.isCancelled());
            }
        } catch (Exception e) {
            result = false;
            ZLogger.w(e.toString());
        }
        return result;
    }

    public void setLocalId(int localId) {
        ZLogger.v("setLocalId: " + localId);
        this.localId = localId;
    }

    /**
     * Takes effect only at the next osTimerStart; a running schedule keeps the runnable it was
     * given.
     */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "OSTimer(%d-%d: name=%s, intervalTime=%d,timer=%d,reload=%b) created",
                localId,
                timerId,
                name,
                intervalTime,
                timer,
                reload);
    }

    public final void runCallback(long timer) {
        // Guards the zero handle so it never reaches CoreMesh.
        if (timer == 0) {
            ZLogger.w("callback failed, timer can not be 0");
            return;
        }
        ZLogger.v(String.format(Locale.US, "osTimerCallback:%s timer=%d, %s", name, timer,
                localId));
        CoreMesh.OsTimerCallback(timer, localId);
    }
}
