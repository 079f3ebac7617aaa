/*
 * Describes one firmware version entry: the package type, version string, upgrade-support flag and
 * WiFi module type. The data is stored in a JSON-mapped bean with plain accessors.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 设备版本信息
 */
public class DeviceVersionInfoDto {
    /**
     * 升级包类型
     */
    @JSONField(name = "fwType")
    private String fwType;
    /**
     * 版本号
     */
    @JSONField(name = "fwVer")
    private String fwVer;
    /**
     * 是否支持升级
     */
    @JSONField(name = "isSupportUpgrade")
    private boolean isSupportUpgrade;
    /**
     * wifi 模块类型
     */
    @JSONField(name = "wifiType")
    private String wifiType;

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

    /**
     * The accessors drop the "is" prefix from the field name and are named
     * isSupportUpgrade/setSupportUpgrade. The JSON key stays "isSupportUpgrade" because the
     * annotation fixes it.
     */
    public boolean isSupportUpgrade() {
        return isSupportUpgrade;
    }

    public void setSupportUpgrade(boolean supportUpgrade) {
        isSupportUpgrade = supportUpgrade;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    /**
     * Puts string fields in single quotes and prints the flag unquoted, as isSupportUpgrade=false
     * for a new instance.
     */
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
