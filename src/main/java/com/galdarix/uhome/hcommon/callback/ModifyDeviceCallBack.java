package com.galdarix.uhome.hcommon.callback;

/**
 * Told when a device was renamed elsewhere in the app: its mac, device id, type id and new name.
 */
public interface ModifyDeviceCallBack {
    void onSuccess(String mac, String deviceId, String typeId, String name);
}
