/*
 * Mutable holder for one search hit: device id, module name, device type and RSSI, each set and
 * read through plain accessors with no validation.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.uhome.usdk.base.api.DeviceType;

public class SearchResult {

    private String deviceId;

    private String moduleName;

    private DeviceType deviceType;

    /**
     * Primitive, so it reads 0 until set, while the reference fields read null.
     */
    private int rssi;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
