/*
 * Holds a device-binding result read from JSON, with one @JSONField-annotated string per key and a
 * plain getter and setter for each; no field is derived or validated here, so every value is
 * exactly what the payload supplied.
 */
package com.galdarix.uhome.nfc.service.entity;

import com.galdarix.library.json.annotation.JSONField;

public class BindingResultV6 {

    @JSONField(name = "deviceId")
    private String deviceId;

    @JSONField(name = "typeId")
    private String typeId;

    @JSONField(name = "deviceTmpId")
    private String deviceTmpId;

    /**
     * The JSON key is the all-lowercase "localkey", unlike the camel-case Java name, so a payload
     * key must match that spelling to fill this field.
     */
    @JSONField(name = "localkey")
    private String localKey;

    @JSONField(name = "deviceName")
    private String deviceName;

    @JSONField(name = "pid")
    private String pid;

    /**
     * Kept under its short key name as it stands; nothing in this class reads or interprets it.
     */
    @JSONField(name = "df")
    private String df;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }
}
