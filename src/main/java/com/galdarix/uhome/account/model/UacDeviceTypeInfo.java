/*
 * Holds three device type strings, mainType, deviceType and typeId, each bound by JSONField to the
 * key of the same name and null until set. A class with identical fields sits in the uacmodel
 * package; the two are separate types and do not convert into each other.
 */
package com.galdarix.uhome.account.model;

import com.galdarix.library.json.annotation.JSONField;

public class UacDeviceTypeInfo {
    @JSONField(name = "mainType")
    private String mainType;
    @JSONField(name = "deviceType")
    private String deviceType;
    @JSONField(name = "typeId")
    private String typeId;

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
