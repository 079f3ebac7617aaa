package com.galdarix.uhome.control.cloud.handler;

/**
 * Cloud notifications for an app: the listener type CloudEventNotifier hands them to.
 */
public class CloudNotification {

    /**
     * Told of each cloud notification on the main thread.
     */
    public interface CloudNotifyCallback {

        void onNotify(int type, String appID, String subID, long sessionID);
    }
}
