/*
 * Callback for devices that are found, updated or lost, keyed by id; the BLE event callback is
 * optional and by default only logs the event at debug level.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;

public interface ISearchListener {

    void onDeviceAdd(String id, DeviceInfo device);

    void onDeviceDel(String id, DeviceInfo device, int connectTypeMask);

    void onDeviceUpdate(String id, DeviceInfo device);

    default void onDeviceBleEvent(DeviceBleEvent event) {
        uSDKLogger.d("onDeviceBleEvent: %s", event);
    }

}
