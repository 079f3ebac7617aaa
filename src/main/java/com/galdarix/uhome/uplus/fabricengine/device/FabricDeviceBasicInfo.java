/*
 * A plain mutable holder for a device's identity, type, class codes, names, role, image address,
 * configuration state and room, filled field by field through setters. DeviceMatcher reads typeId
 * and bigClass from it. Without an equals of its own, two instances are equal only when they are
 * the same object.
 */
package com.galdarix.uhome.uplus.fabricengine.device;

import java.io.Serializable;

/**
 * 设备基本信息: identity, classes (hex big and middle class of the type id), names and room of a
 * device in a fabric.
 */
public class FabricDeviceBasicInfo implements Serializable {

    /**
     * 配置状态. Plugin callers receive the ordinal.
     */
    public enum ConfigState {
        /**
         * The ordinals run LOADING 0, UNSUPPORTED 1, SUPPORTED 2, NATIVE 3, NOT_NETWORK 4;
         * inserting or reordering constants changes the numbers callers get.
         */
        LOADING,
        UNSUPPORTED,
        SUPPORTED,
        NATIVE,
        NOT_NETWORK
    }

    /**
     * Every string field starts null and its setter stores null as given, so readers must allow
     * for missing values.
     */
    private String deviceId;
    private String parentId;
    private String typeId;
    private String bigClass;
    private String middleClass;
    private String model;
    private String deviceName;
    private String appTypeCode;
    private String appTypeName;
    private String communicationMode;
    private String deviceRole;
    private String imageAddress;
    /**
     * LOADING, ordinal 0, until a state is set.
     */
    private ConfigState configState = ConfigState.LOADING;
    private FabricRoomInfo roomInfo;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getBigClass() {
        return bigClass;
    }

    public void setBigClass(String bigClass) {
        this.bigClass = bigClass;
    }

    public String getMiddleClass() {
        return middleClass;
    }

    public void setMiddleClass(String middleClass) {
        this.middleClass = middleClass;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getCommunicationMode() {
        return communicationMode;
    }

    public void setCommunicationMode(String communicationMode) {
        this.communicationMode = communicationMode;
    }

    public String getDeviceRole() {
        return deviceRole;
    }

    public void setDeviceRole(String deviceRole) {
        this.deviceRole = deviceRole;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public ConfigState getConfigState() {
        return configState;
    }

    public void setConfigState(ConfigState configState) {
        this.configState = configState;
    }

    public FabricRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(FabricRoomInfo roomInfo) {
        // Stores the room object itself, so later changes to it show through getRoomInfo.
        this.roomInfo = roomInfo;
    }
}
