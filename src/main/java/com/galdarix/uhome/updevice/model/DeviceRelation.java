/*
 * Mutable holder linking a device to its owner id and phone, family id, user id and floor (id,
 * order id and name). Each field has a plain getter and setter with no checks, and unlike
 * DeviceProduct the class is not Serializable.
 */
package com.galdarix.uhome.updevice.model;

public class DeviceRelation {
    /**
     * Declared ahead of its accessors; the remaining fields come after them.
     */
    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    private String familyId;

    private String ownerPhone;

    private String deviceFloorId;
    /**
     * The floor order id is a String, not a number; nothing here parses or compares it.
     */
    private String deviceFloorOrderId;

    private String deviceFloorName;

    private String ucUserId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getDeviceFloorId() {
        return deviceFloorId;
    }

    public void setDeviceFloorId(String deviceFloorId) {
        this.deviceFloorId = deviceFloorId;
    }

    public String getDeviceFloorOrderId() {
        return deviceFloorOrderId;
    }

    public void setDeviceFloorOrderId(String deviceFloorOrderId) {
        this.deviceFloorOrderId = deviceFloorOrderId;
    }

    public String getDeviceFloorName() {
        return deviceFloorName;
    }

    public void setDeviceFloorName(String deviceFloorName) {
        this.deviceFloorName = deviceFloorName;
    }

    public String getUcUserId() {
        return ucUserId;
    }

    public void setUcUserId(String ucUserId) {
        this.ucUserId = ucUserId;
    }

    /**
     * Prints every field except ownerPhone, with ucUserId placed right after familyId, so the
     * phone number does not appear in this output.
     */
    @Override
    public String toString() {
        return "DeviceRelation{" +
                "ownerId='" + ownerId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", ucUserId='" + ucUserId + '\'' +
                ", deviceFloorId='" + deviceFloorId + '\'' +
                ", deviceFloorOrderId='" + deviceFloorOrderId + '\'' +
                ", deviceFloorName='" + deviceFloorName + '\'' +
                '}';
    }
}
