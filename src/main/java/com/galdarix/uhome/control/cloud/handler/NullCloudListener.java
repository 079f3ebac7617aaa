/*
 * Because the class is concrete, it must cover every abstract CloudCallback method, and each body
 * here is empty. An instance can therefore be used wherever a CloudCallback is required and will
 * ignore every event.
 */
package com.galdarix.uhome.control.cloud.handler;

public class NullCloudListener implements CloudCallback {

    @Override
    public void onStatusChanged(long time, int status) {
        // Ignored
    }

    @Override
    public void onDeviceEvent(long time, String devId, int event) {
        // Ignored
    }

    @Override
    public void onDeviceData(long time, String devId, String data, int type) {
        // Ignored
    }

    @Override
    public void onSessionEnd(String devId) {
        // Ignored
    }

    @Override
    public void onDeviceOffline(String devId, int activeOfflineCause) {
        // Ignored
    }

    /**
     * CloudEventDispatcher.onDeviceStatus feeds this with a device id, result and session id.
     */
    @Override
    public void onDeviceError(String devId, int id, int msg) {
        // Ignored
    }

    /**
     * onDeviceDetail feeds this with FotaStatusHandler's device id, error number, status, trace id
     * and download progress.
     */
    @Override
    public void onDeviceCommandResult(String devId, int code, int id, String msg, int seq) {
        // Ignored
    }

    @Override
    public void onDeviceReport(String devId, int id, String code, int msg, String seq) {
        // Ignored
    }

    /**
     * onDeviceCloudState feeds this with the device id, element address, group flag and typeId.
     */
    @Override
    public void onDeviceToggle(String code, int id, boolean msg, String seq) {
        // Ignored
    }

    @Override
    public void onDeviceBound(String devId, String code) {
        // Ignored
    }

    @Override
    public void onResourceUpdate(String devId, String resId, String ignored1, int ignored2, int ignored3, String ignored4) {
        // Ignored
    }

    @Override
    public void onFileUploaded(String devId, String ignored1, String ignored2, String ignored3, long ignored4, int ignored5) {
        // Ignored
    }

    /**
     * onDeviceBound feeds this with DeviceBindHandler's token, device id, typeId, pid, deviceTmpId
     * and device name, in that order.
     */
    @Override
    public void onAccountInfo(String accountId, String token, String phone, String email, String nickname, String avatar) {
        // Ignored
    }

    @Override
    public void onTokenRemoved(String token) {
        // Ignored
    }

    /**
     * onDeviceAttribute feeds this with the device id and the cloud online value.
     */
    @Override
    public void onDeviceRemoved(String devId, int ignored) {
        // Ignored
    }

    /**
     * onDeviceCodeChanged feeds this with a device id and a pairing state.
     */
    @Override
    public void onDeviceRefreshed(String typeId, int status) {
        // Ignored
    }
}
