/*
 * A lazily created singleton that holds one DeviceRegisterListener and posts each registration
 * result to the main thread through dispatchToMainThread.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

public class RegisterNotifier extends NotifierHandler {

    private static class InstanceHolder {
        /**
         * The holder class is initialised on first getInstance call, and JVM class initialisation
         * makes that creation happen once.
         */
        private static RegisterNotifier instance = new RegisterNotifier();
    }

    private RegisterNotifier() {

    }

    public static RegisterNotifier getInstance() {
        return InstanceHolder.instance;
    }

    private DeviceRegisterHandler.DeviceRegisterListener listener;
    /**
     * Setting a listener replaces any previous one, and passing null stops delivery.
     */
    public void setListener(DeviceRegisterHandler.DeviceRegisterListener listener) {
        this.listener = listener;
    }

    void notifyRegister(int errNo, String devId, String spId, long timestamp) {
        dispatchToMainThread(() -> {
            // The field is read when the task runs, not when it is posted, so a listener changed
            // in between is honoured. The null check and the call use the same reference.
            DeviceRegisterHandler.DeviceRegisterListener listener = this.listener;
            if (listener != null) {
                listener.onNotify(errNo, devId, spId, timestamp);
            }
        });
    }
}
