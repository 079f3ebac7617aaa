/*
 * Gives CloudCallback implementers a base where eight callbacks are empty, so a subclass overrides
 * only the events it needs. Because the class is abstract, the remaining CloudCallback methods,
 * such as onDeviceError, are left for the subclass to implement.
 */
package com.galdarix.uhome.control.cloud.handler;

public abstract class AbstractCloudListener implements CloudCallback {

    @Override
    public void onStatusChanged(long time, int status) {
        // Ignored
    }

    @Override
    public void onDeviceEvent(long time, String devId, int event) {
        // Ignored
    }

    @Override
    public void onDeviceData(long time, String devId, String data, int route) {
        // Ignored
    }

    @Override
    public void onSessionEnd(String devId) {
        // Ignored
    }

    @Override
    public void onDeviceOffline(String isOnline, int routeLevel) {
        // Ignored
    }

    @Override
    public void onDeviceReport(String chanId, int tableId, String cmdWord, int result, String deviceName) {
        // Ignored
    }

    /**
     * CloudEventDispatcher.onDeviceTokenEvent fires this two-string callback with a token and a
     * device id.
     */
    @Override
    public void onDeviceBound(String state, String routeLevel) {
        // Ignored
    }

    @Override
    public void onTokenRemoved(String mode) {
        // Ignored
    }
}
