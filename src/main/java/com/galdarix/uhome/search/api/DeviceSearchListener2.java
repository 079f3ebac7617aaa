/*
 * Receives device add, update and delete events, with a connection-type mask on delete; the BLE
 * signal callbacks are optional and empty by default.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public interface DeviceSearchListener2 {

    void onDeviceAdd(UHomeDeviceInfo deviceInfo);

    void onDeviceUpdate(UHomeDeviceInfo deviceInfo);

    void onDeviceDel(UHomeDeviceInfo deviceInfo, int connectTypeMask);

    default void onBLESignalLevelChanged(UHomeDeviceInfo deviceInfo, int rssi) {
    }

    default void onQCBLESignalLevelChanged(UHomeDeviceInfo deviceInfo, int rssi) {
    }

}
