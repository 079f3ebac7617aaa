/*
 * Receives one device together with whether it was added, updated or deleted.
 */
package com.galdarix.uhome.search.scan;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public interface DeviceFoundCallback {
    void onFound(DeviceChangeListener.ChangeType changeType, UHomeDeviceInfo devices);
}
