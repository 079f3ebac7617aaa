/*
 * Holds one device's assistant status: its device ID, the module version and an enable flag, with
 * getters, setters and a toString for logging. Nothing is validated, so unset strings stay null
 * and enable defaults to false.
 */
package com.galdarix.uhome.uplus.xiaou.plat.net;

public class XiaoUResponseData {
    private String deviceId;         // 设备ID
    private String packageVersion;  // 小 U 模块版本
    private boolean enable; // "data" 是否有小 U 模块，true=有， false=没有

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null" rather than failing.
        return "XiaoUResponseData{" +
                "deviceId=" + deviceId +
                ", packageVersion=" + packageVersion +
                ", enable=" + enable +
                "}";
    }
}
