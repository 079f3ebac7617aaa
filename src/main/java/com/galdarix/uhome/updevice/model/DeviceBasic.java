/*
 * Mutable holder for a device's basic listing fields, filled through setters and read by
 * DeviceInfo.setBasic. setBasic stores the whole object and copies most of its getters into flat
 * extras. Only getBindTime alters a value on the way out.
 */
package com.galdarix.uhome.updevice.model;

public class DeviceBasic {
    private String displayName;
    /**
     * apptypeCode and apptypeName get no flat key of their own in setBasic; they are reachable
     * only through the DeviceBasic stored under BASIC.
     */
    private String apptypeCode;
    private String apptypeName;
    /**
     * setBasic copies position under both ROOM and ROOM_NAME.
     */
    private String position;
    private String roomId;
    /**
     * Defaults to false until setOnline is called; DeviceInfo stores it under ONLINE as a boxed
     * Boolean.
     */
    private boolean online;
    /**
     * The array is stored and returned by reference, so callers that change its elements change
     * this object's contents.
     */
    private String [] subDevIds;
    /**
     * Separate from DeviceBaseInfo's own parentId; setBasic copies this one to PARENT_ID.
     */
    private String parentId;
    private String deviceRole;
    private String deviceRoleType;
    private String deviceNetType;
    private String deviceAggregateType;
    private String deviceGroupId;
    private String deviceGroupType;
    /**
     * DeviceInfo.getTypeId reads the base info's typeId, not this field; this one reaches extras
     * only as TYPE_ID.
     */
    private String typeId;
    private String bindTime;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String[] getSubDevIds() {
        return subDevIds;
    }

    public void setSubDevIds(String[] subDevIds) {
        this.subDevIds = subDevIds;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDeviceRole() {
        return deviceRole;
    }

    public void setDeviceRole(String deviceRole) {
        this.deviceRole = deviceRole;
    }

    public String getDeviceRoleType() {
        return deviceRoleType;
    }

    public void setDeviceRoleType(String deviceRoleType) {
        this.deviceRoleType = deviceRoleType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getApptypeName() {
        return apptypeName;
    }

    public void setApptypeName(String apptypeName) {
        this.apptypeName = apptypeName;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }

    public void setApptypeCode(String apptypeCode) {
        this.apptypeCode = apptypeCode;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Maps a null bindTime to an empty string, so the BIND_TIME extra written by setBasic is never
     * null, while toString still shows the raw field.
     */
    public String getBindTime() {
        return this.bindTime == null ? "" : this.bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getDeviceNetType() {
        return deviceNetType;
    }

    public void setDeviceNetType(String deviceNetType) {
        this.deviceNetType = deviceNetType;
    }

    public String getDeviceAggregateType() {
        return deviceAggregateType;
    }

    public void setDeviceAggregateType(String deviceAggregateType) {
        this.deviceAggregateType = deviceAggregateType;
    }

    public String getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(String deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public String getDeviceGroupType() {
        return deviceGroupType;
    }

    public void setDeviceGroupType(String deviceGroupType) {
        this.deviceGroupType = deviceGroupType;
    }

    /**
     * Lists all sixteen fields in declaration order, for logging.
     */
    @Override
    public String toString() {
        return "DeviceBasic{" +
                "displayName='" + displayName + '\'' +
                ", apptypeCode='" + apptypeCode + '\'' +
                ", apptypeName='" + apptypeName + '\'' +
                ", position='" + position + '\'' +
                ", roomId='" + roomId + '\'' +
                ", online=" + online +
                '\'' + ", subDevIds=" + subDevIds +
                '\'' + ", parentId=" + parentId +
                '\'' + ", deviceRole=" + deviceRole +
                '\'' + ", deviceRoleType=" + deviceRoleType +
                ", deviceNetType=" + deviceNetType +
                ", deviceAggregateType=" + deviceAggregateType +
                ", deviceGroupId=" + deviceGroupId +
                ", deviceGroupType=" + deviceGroupType +
                ", typeId=" + typeId +
                ", bindTime=" + bindTime + '}';
    }
}
