/*
 * Adds a single-run flag to BaseTimer: tryStart claims it atomically, isRunning reads it, and
 * stopTimer clears it and cancels the timer; also converts device lists to id arrays.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GroupTimer extends BaseTimer {
    private final AtomicBoolean running = new AtomicBoolean();

    protected boolean tryStart() {
        // Returns true only for the caller that flips the flag from false to true.
        return running.compareAndSet(false, true);
    }

    protected boolean isRunning() {
        return running.get();
    }

    protected void stopTimer() {
        synchronized (running) {
            running.set(false);
            cancel();
        }
    }

    static String[] toDeviceIds(List<uSDKDevice> devices) {
        // Null or empty input gives an empty array, never null.
        if (devices == null || devices.isEmpty()) {
            return new String[0];
        }
        String[] result = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            result[i] = devices.get(i).getDeviceId();
        }
        return result;
    }
}
