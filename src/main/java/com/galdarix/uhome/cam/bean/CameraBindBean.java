/*
 * Serializable holder for a camera's binding details. It is built either empty or with id, MAC and
 * readiness, filled through setters, and rendered as readable text by toString.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class CameraBindBean implements Serializable {
    private String deviceId;
    private String deviceMac;
    /**
     * Readiness is kept as a String, not a boolean, so callers compare its text; this class gives
     * no meaning to any particular value.
     */
    private String isBindReady;
    private String deviceTypeId;
    private String cameraBindKey;

    public CameraBindBean() {
    }

    /**
     * Leaves deviceTypeId and cameraBindKey null; callers that need them must set them afterwards.
     */
    public CameraBindBean(String deviceId, String deviceMac, String isBindReady) {
        this.deviceId = deviceId;
        this.deviceMac = deviceMac;
        this.isBindReady = isBindReady;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getIsBindReady() {
        return isBindReady;
    }

    public void setIsBindReady(String isBindReady) {
        this.isBindReady = isBindReady;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getCameraBindKey() {
        return cameraBindKey;
    }

    public void setCameraBindKey(String cameraBindKey) {
        this.cameraBindKey = cameraBindKey;
    }

    /**
     * Prints all five fields in declaration order, each value in single quotes; a null field
     * appears as 'null', e.g. deviceTypeId='null' and cameraBindKey='null' after the
     * three-argument constructor.
     */
    @Override
    public String toString() {
        return "CameraBindBean{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", isBindReady='" + isBindReady + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", cameraBindKey='" + cameraBindKey + '\'' +
                '}';
    }
}
