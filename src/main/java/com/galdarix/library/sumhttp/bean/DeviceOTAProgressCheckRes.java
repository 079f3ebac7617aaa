/*
 * Holds the result of a device OTA upgrade progress query as a plain bean. Each field carries a
 * JSONField annotation whose key matches the field's own name and has a getter and setter pair,
 * and toString prints all four values for logging.
 */
package com.galdarix.library.sumhttp.bean;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 设备OTA升级进度查询结果
 */
public class DeviceOTAProgressCheckRes {

    /**
     * 设备id
     */
    @JSONField(name = "deviceId")
    private String deviceId;

    /**
     * Kept as an int rather than a boolean. An int field starts at 0, so the getter returns 0
     * until a setter or the JSON mapping assigns a value; this class does not say what the other
     * values mean.
     */
    @JSONField(name = "devIsUpgrading")
    private int devIsUpgrading;

    @JSONField(name = "upgradeStatus")
    private String upgradeStatus;

    @JSONField(name = "traceId")
    private String traceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDevIsUpgrading() {
        return devIsUpgrading;
    }

    public void setDevIsUpgrading(int devIsUpgrading) {
        this.devIsUpgrading = devIsUpgrading;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(String upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "DeviceOTAProgressCheckRes{" +
                "deviceId='" + deviceId + '\'' +
                ", devIsUpgrading=" + devIsUpgrading +
                ", upgradeStatus='" + upgradeStatus + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }
}
