/*
 * Receives each searched device together with its network type and the kind of change reported for
 * it.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.search.service.entity.DeviceChangeType;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;

public interface DeviceSearchListener2 {
    void onDeviceSearched(uSDKDevice accessor, uSDKDeviceNetTypeConst netType, DeviceChangeType changeType);
}
