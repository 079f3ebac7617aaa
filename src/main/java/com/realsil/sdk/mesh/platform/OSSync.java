/*
 * Offers two locking tools: a static ReentrantLock shared by every caller in the process, and a
 * per-instance fair semaphore with one permit used as a mutex. Except for taking a deleted mutex,
 * each call reports failure as a false result instead of throwing.
 */
package com.realsil.sdk.mesh.platform;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class OSSync {
    /**
     * Static, so os_lock serializes against every other os_lock holder; os_unlock must run on the
     * thread that locked, else the IllegalMonitorStateException is caught and false returned.
     */
    public static ReentrantLock lock = new ReentrantLock();
    /**
     * Fair, so waiting takers get the permit in arrival order.
     */
    public Semaphore semaphore = new Semaphore(1, true);

    public OSSync() {
        super();
    }

    public static boolean os_lock() {
        boolean status = true;
        try {
            lock.lock();
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    public static boolean os_unlock() {
        boolean status = true;
        try {
            lock.unlock();
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    public boolean os_mutex_take(int delay) {
        boolean status = true;
        try {
            // False when the permit is not free within delay milliseconds.
            status = semaphore.tryAcquire(delay, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    public boolean os_mutex_give() {
        boolean status = true;
        try {
            // release adds a permit even when none was taken, so one extra give lets two takers in
            // at once.
            semaphore.release();
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    public boolean os_mutex_delete() {
        boolean status = os_mutex_give();
        // After this, os_mutex_give returns false from its caught NullPointerException, while
        // os_mutex_take throws it.
        semaphore = null;
        return status;
    }
}
