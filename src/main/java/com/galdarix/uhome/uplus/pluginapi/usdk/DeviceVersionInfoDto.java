/*
 * Mutable holder of a device's firmware type, firmware version, upgrade-support flag and wifiType,
 * filled through setters and turned by DeviceVersionInfoV2.of into a read-only form.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk;

public class DeviceVersionInfoDto {

    private String fwType;
    private String fwVer;
    private boolean isSupportUpgrade; //SupportOTA
    /**
     * Copied into DeviceVersionInfoV2.typeId, not into any field named after wifi.
     */
    private String wifiType; //设备实体id  typeId

    public DeviceVersionInfoDto() {
    }

    public String getFwType() {
        return fwType;
    }

    public void setFwType(String fwType) {
        this.fwType = fwType;
    }

    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public boolean isSupportUpgrade() {
        return isSupportUpgrade;
    }

    /**
     * The flag stays false until this is called; DeviceVersionInfoV2 reads it as supportOTA.
     */
    public void setSupportUpgrade(boolean supportUpgrade) {
        isSupportUpgrade = supportUpgrade;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    @Override
    public String toString() {
        return "DeviceVersionInfoDto{" +
                "fwType='" + fwType + '\'' +
                ", fwVer='" + fwVer + '\'' +
                ", isSupportUpgrade=" + isSupportUpgrade +
                ", wifiType='" + wifiType + '\'' +
                '}';
    }
}
