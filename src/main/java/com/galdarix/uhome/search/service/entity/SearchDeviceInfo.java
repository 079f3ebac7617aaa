/*
 * Immutable pair of a DeviceChangeType and the UHomeDeviceInfo it applies to. Both values are
 * stored as given, null included.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public class SearchDeviceInfo {
    private final DeviceChangeType entry;
    private final UHomeDeviceInfo deviceInfo;

    public SearchDeviceInfo(DeviceChangeType entry, UHomeDeviceInfo deviceInfo) {
        this.entry = entry;
        this.deviceInfo = deviceInfo;
    }

    public DeviceChangeType getEntry() {
        return entry;
    }

    public UHomeDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
