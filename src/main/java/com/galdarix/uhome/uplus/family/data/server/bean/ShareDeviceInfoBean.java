/*
 * One device in a share request, with its id, display name and the permission granted. The
 * permission uses the json bean type, not the domain ShareDevicePermAuth, so a domain permission
 * has to be turned into a ShareDevicePermAuthBean before it can be set here.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

/**
 * 共享设备请求中的一个设备.
 */
public class ShareDeviceInfoBean {
    private String deviceId;
    private String deviceName;
    private ShareDevicePermAuthBean permission;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public ShareDevicePermAuthBean getPermission() {
        return permission;
    }

    public void setPermission(ShareDevicePermAuthBean permission) {
        this.permission = permission;
    }
}
