/*
 * Mutable holder for three Bluetooth configuration ids, read and written through plain getters and
 * setters. ConfigManager imports a class with the same simple name from the entity package. A
 * single-type import takes precedence over same-package types, so ConfigManager's BleConfigParam
 * is that class, not this one.
 */
package com.galdarix.uhome.config.core;

public class BleConfigParam {

    /**
     * 带有-的蓝牙id
     */
    private String bleDevId;
    private String devId;
    //蓝牙设备id
    private String deviceTmpId;

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    @Override
    public String toString() {
        // Printed under the label BleCfgSimpleParam rather than the class name.
        return "BleCfgSimpleParam{" +
                "bleDevId=" + bleDevId +
                ", devId='" + devId +
                ", deviceTmpId='" + deviceTmpId +
                '}';
    }
}
