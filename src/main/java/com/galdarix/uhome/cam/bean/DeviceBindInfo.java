/*
 * Serializable set of string fields describing one device being bound, including its links to a
 * parent device and a room, each reachable through a getter and setter. Every field starts null
 * except data, which starts as an empty string.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class DeviceBindInfo implements Serializable {
    /**
     * The pinned serialVersionUID keeps serialized instances readable after compatible edits to
     * the fields.
     */
    private static final long serialVersionUID = 5056452610988217190L;

    private String deviceMac;
    /**
     * 设备的类型
     */
    private String deviceTypeid;
    private String deviceName;
    /**
     * 父设备的物理地址
     * 用于关联设备
     */
    private String parentDeviceMac;

    /***
     * 当前设备所在房间ID
     */
    private String roomSerialNo;

    /***
     * 门铃扫描码
     */
    private String cameraBindKey;

    /**
     * Held as a String rather than a boolean; the class attaches no meaning to its values.
     */
    private String isCoupletLabel;
    /**
     * 设备说明型号，硬件信息
     */
    private String data = "";

    /**
     * 产品型号
     */
    private String serialNo;

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * These accessors use the lowercase spelling deviceTypeid, unlike deviceTypeId in
     * CameraBindBean, so copying between the two classes has to be mapped by hand.
     */
    public String getDeviceTypeid() {
        return deviceTypeid;
    }

    public void setDeviceTypeid(String deviceTypeid) {
        this.deviceTypeid = deviceTypeid;
    }

    /**
     * Returns the empty string, not null, when setData was never called; setData(null) still
     * stores and returns null.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIsCoupletLabel() {
        return isCoupletLabel;
    }

    public void setIsCoupletLabel(String isCoupletLabel) {
        this.isCoupletLabel = isCoupletLabel;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getParentDeviceMac() {
        return parentDeviceMac;
    }

    public void setParentDeviceMac(String parentDeviceMac) {
        this.parentDeviceMac = parentDeviceMac;
    }

    public String getCameraBindKey() {
        return cameraBindKey;
    }

    public void setCameraBindKey(String cameraBindKey) {
        this.cameraBindKey = cameraBindKey;
    }
}
