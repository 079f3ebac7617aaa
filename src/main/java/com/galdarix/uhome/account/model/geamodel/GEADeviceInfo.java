/*
 * Describes one device from a reply's deviceinfos array: identity and type strings, a summary
 * permission, a permissions array, an online flag and nested version data, each bound to its JSON
 * key by JSONField. Getters return the stored objects and arrays themselves, so changing them
 * changes this instance.
 */
package com.galdarix.uhome.account.model.geamodel;

import com.galdarix.library.json.annotation.JSONField;

public class GEADeviceInfo {

    @JSONField(name = "deviceId")
    private String deviceId;
    @JSONField(name = "wifiType")
    private String wifiType;
    @JSONField(name = "deviceType")
    private String deviceType;
    @JSONField(name = "deviceName")
    private String deviceName;
    /**
     * Single GEAAuthInfo summary next to the permissions array; this class does not derive one
     * from the other, so each holds only what the reply gave it.
     */
    @JSONField(name = "totalPermission")
    private GEAAuthInfo totalPermission;
    @JSONField(name = "permissions")
    private GEAPermission[] permissions;
    /**
     * Defaults to false, so the device reads offline until a value is set; setOnline(null) still
     * stores null.
     */
    @JSONField(name = "online")
    private Boolean online = false;
    /**
     * The nested GEADeviceVersion repeats deviceId, wifiType and deviceType; nothing keeps those
     * copies equal to the fields here.
     */
    @JSONField(name = "deviceVersion")
    private GEADeviceVersion deviceVersion;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public GEAAuthInfo getTotalPermission() {
        return totalPermission;
    }

    public void setTotalPermission(GEAAuthInfo totalPermission) {
        this.totalPermission = totalPermission;
    }

    public GEAPermission[] getPermissions() {
        return permissions;
    }

    public void setPermissions(GEAPermission[] permissions) {
        this.permissions = permissions;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public GEADeviceVersion getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(GEADeviceVersion deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
