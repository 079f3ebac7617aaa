/*
 * Carries a serializable, read-only description of a device resource: its resource type plus the
 * model, type id, product number, device type and network type of the device. No constructor or
 * setters exist, so values arrive only through deserialization or reflection, and unset fields
 * stay null.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush.bean;

import java.io.Serializable;

public class UpDeviceResource implements Serializable {
    private static final long serialVersionUID = 5592626262737510266L;
    private String resType;
    private String model;
    private String typeId;
    private String prodNo;
    private String deviceType;
    private String deviceNetType;

    public String getResType() {
        return resType;
    }

    public String getModel() {
        return model;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getProdNo() {
        return prodNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceNetType() {
        return deviceNetType;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "UpDeviceResource{" +
                "resType='" + resType + '\'' +
                ", model='" + model + '\'' +
                ", typeId='" + typeId + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceNetType='" + deviceNetType + '\'' +
                '}';
    }
}
