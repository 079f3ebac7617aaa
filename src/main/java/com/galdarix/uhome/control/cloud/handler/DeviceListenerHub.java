/*
 * Keeps a CopyOnWriteArrayList of StatusCallback listeners. Each event is wrapped in a Runnable
 * given to dispatchToThread, and that Runnable calls onResult only on listeners whose shouldAccept
 * approves the typeId.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches device status changes to registered listeners on a worker thread.
 */
public class DeviceListenerHub extends NotifierHandler {

    private static class InstanceHolder {

        private static DeviceListenerHub instance = new DeviceListenerHub();
    }

    public static DeviceListenerHub getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Copy-on-write iteration gives each dispatch loop a snapshot, so listeners can be added or
     * removed during delivery without ConcurrentModificationException.
     */
    private final List<StatusCallback> listeners = new CopyOnWriteArrayList<>();

    private DeviceListenerHub() {
    }

    public void addListener(StatusCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * There is no null check here; removing null finds no match, because addListener never stores
     * null. A listener added twice needs two removals.
     */
    public void removeListener(StatusCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Broadcast form: delegates with an empty typeId and leaves the filtering to each listener's
     * shouldAccept.
     */
    public void dispatchDeviceEvent(final int id,
                                    final int event) {
        dispatchDeviceEventFor("", id, event);
    }

    /**
     * Only listeners that accept the given key receive the event.
     */
    public void dispatchDeviceEventFor(final String typeId,
                                       final int id,
                                       final int msg) {
        dispatchToThread(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback listener : listeners) {
                    if (listener.shouldAccept(typeId)) {
                        listener.onResult(id, msg);
                    }
                }
            }
        });
    }
}
