/*
 * Fans out AP search events to registered ApListener callbacks as a process-wide singleton. Each
 * notify method hands the loop to the inherited dispatchToThread. The listener list is
 * copy-on-write, so adding or removing during delivery does not disturb a loop already running.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApNotifyDispatcher extends NotifierHandler {
    /**
     * The holder class creates the instance lazily on first call, relying on JVM class
     * initialization for thread safety.
     */
    public static ApNotifyDispatcher getInstance() {
        return ApNotifyDispatcher.ApDispatcherHolder.instance;
    }

    public interface ApListener {
        void onApSearchEvent(BleAdvUnboundEntry info);

        void onApDevice(BleGbDeviceInfo info);
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice. remove drops one
     * occurrence.
     */
    private final List<ApListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ApListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ApListener listener) {
        this.listeners.remove(listener);
    }

    public void notifyApDevice(BleGbDeviceInfo info) {
        dispatchToThread(() -> {
            // Reads the list when the task runs, not when it is queued, so a listener registered
            // in between still receives the event.
            for (ApListener listener : this.listeners)
                listener.onApDevice(info);
        });
    }

    public void notifyApSearchEvent(BleAdvUnboundEntry info) {
        dispatchToThread(() -> {
            for (ApListener listener : this.listeners)
                listener.onApSearchEvent(info);
        });
    }

    private static class ApDispatcherHolder {
        private static final ApNotifyDispatcher instance = new ApNotifyDispatcher();
    }
}
