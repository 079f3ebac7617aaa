/*
 * Holds a single DeviceUnregisterListener and delivers notifications to it by queuing a Runnable
 * with dispatchToMainThread. dispatchNotify is package-private, so only classes in this package
 * can trigger a delivery.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

/**
 * Forwards cloud notifications to a single listener on the main thread.
 */
public class CloudEventNotifier extends NotifierHandler {

    private static class InstanceHolder {

        private static CloudEventNotifier instance = new CloudEventNotifier();
    }

    public static CloudEventNotifier getInstance() {
        return InstanceHolder.instance;
    }

    private CloudEventNotifier() {
    }

    /**
     * setListener replaces the previous listener; passing null stops further deliveries.
     */
    private DeviceUnregisterHandler.DeviceUnregisterListener listener;

    public void setListener(DeviceUnregisterHandler.DeviceUnregisterListener listener) {
        this.listener = listener;
    }

    void dispatchNotify(final int type, final String appID
            , final String subID, final long sessionID) {
        this.dispatchToMainThread(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local variable, so a setListener(null) between the
                // null check and the call cannot cause a null dereference.
                DeviceUnregisterHandler.DeviceUnregisterListener callback = listener;
                if (callback != null) {
                    callback.onNotify(type, appID, subID, sessionID);
                }
            }
        });
    }
}
