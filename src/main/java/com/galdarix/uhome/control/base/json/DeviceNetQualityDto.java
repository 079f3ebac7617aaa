/*
 * Holds one device's network quality record as named JSON fields. These are the software and
 * hardware type and version, a signal strength value and a network type. Each is read and written
 * through a plain getter and setter pair with no checks.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 设备质量DTO
 */
public class DeviceNetQualityDto {
    /**
     * 软件类型
     */
    @JSONField(name = "softwareType")
    private String softwareType;
    /**
     * 硬件版本
     */
    @JSONField(name = "hardwareVers")
    private String hardwareVers;
    /**
     * 软件版本
     */
    @JSONField(name = "softwareVers")
    private String softwareVers;
    /**
     * 信号强度值
     */
    @JSONField(name = "strength")
    private int strength;
    /**
     * 硬件类型
     */
    @JSONField(name = "hardwareType")
    private String hardwareType;
    /**
     * 设备网络类型
     */
    @JSONField(name = "netType")
    private String netType;

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public void setHardwareVers(String hardwareVers) {
        this.hardwareVers = hardwareVers;
    }

    public String getHardwareVers() {
        return hardwareVers;
    }

    public void setSoftwareVers(String softwareVers) {
        this.softwareVers = softwareVers;
    }

    public String getSoftwareVers() {
        return softwareVers;
    }

    /**
     * strength is a primitive int, so an object whose setter was never called reports 0. A zero
     * strength therefore cannot be told apart from an absent one, and no range is enforced.
     */
    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getStrength() {
        return strength;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

}
