/*
 * Keeps the latest BLE control event per source and notifies observers with the one that should
 * win. onBleEvent filters incoming events and stores a changed module-33 event as pending or a
 * module-34 event as the cloud event, and notifyLatest publishes pending in preference to cloud. A
 * state code of 1000 clears state, and resetPendingEvent and clearState let callers drop stored
 * events; every public method synchronizes on this object.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;

import java.util.Observable;

public class BleEventObservable extends Observable {

    private volatile DeviceBleEvent pendingEvent;
    private DeviceBleEvent cloudEvent;

    public synchronized void onBleEvent(DeviceBleEvent event) {
        uSDKLogger.d("Ble event handler: event = %s", event);
        // Events whose state-seconds value is not 1 are dropped without touching stored state.
        if (event.getStateSeconds() != 1) {
            uSDKLogger.w("Ble event handler: not control event state!");
            return;
        }

        // With online 1 both events are cleared and a zero event is published; otherwise only the
        // cloud event is dropped and any pending event is published again.
        if (event.getStateCode() == 1000) {
            if (event.getOnline() == 1) {
                uSDKLogger.w("Ble event handler: device recover so clear all state codes");
                clearAll();
            } else {
                uSDKLogger.w("Ble event handler: device recover clear cloud!");
                cloudEvent = null;
                notifyLatest();
            }
            return;
        }

        DeviceBleEvent localEvent = pendingEvent;
        // An event equal to the stored one is ignored, so repeats cause no notification; events of
        // other modules are ignored as well.
        if (event.getModule() == 33 && !event.equals(localEvent)) {
            pendingEvent = event;
            notifyLatest();
            return;
        }

        DeviceBleEvent cloudEvent = this.cloudEvent;
        if (event.getModule() == 34 && !event.equals(cloudEvent)) {
            this.cloudEvent = event;
            notifyLatest();
        }
    }

    public synchronized void resetPendingEvent() {
        pendingEvent = null;
        DeviceBleEvent cloudEvent = this.cloudEvent;
        if (cloudEvent != null) {
            notifyEvent(cloudEvent);
        } else {
            // With nothing stored, observers receive a zero event as the cleared state.
            notifyEvent(new DeviceBleEvent(0));
        }
    }

    public synchronized void clearAll() {
        clearState(true);
    }

    public synchronized void clearState(boolean reset) {
        pendingEvent = null;
        cloudEvent = null;
        // clearState(false) drops both events without notifying anyone.
        if (reset) {
            notifyEvent(new DeviceBleEvent(0));
        }
    }

    private void notifyEvent(DeviceBleEvent event) {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers(event);
    }

    private void notifyLatest() {
        // Pending takes priority; the cloud event is published only when no pending event exists,
        // and nothing is published when both are null.
        if (pendingEvent == null && cloudEvent != null) {
            notifyEvent(cloudEvent);
            return;
        }
        if (pendingEvent != null) {
            notifyEvent(pendingEvent);
        }
    }
}
