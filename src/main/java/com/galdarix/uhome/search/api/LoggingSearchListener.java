/*
 * Gives ISearchListener implementers default delete and update callbacks that only write debug log
 * lines, so those two events need no code of their own.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;

public interface LoggingSearchListener extends ISearchListener {

    @Override
    default void onDeviceDel(String protocol, DeviceInfo delDevice, int delReason) {
        uSDKLogger.d("onDeviceDel: module = %s, deviceInfo = %s, reason = %d", protocol, delDevice, delReason);
    }
    
    @Override
    default void onDeviceUpdate(String protocol, DeviceInfo newDevice) {
        uSDKLogger.d("onDeviceUpdate: module = %s, deviceInfo = %s", protocol, newDevice);
    }
    
}
