/*
 * A mutable bean for one configuration entry. Each field has a plain getter and setter with no
 * checks, so any value, null included, is stored as given and read back unchanged. The UUIDs are
 * kept as strings in one uuid field plus four read and four write slots numbered 0 to 3; nothing
 * here parses them or picks a slot. The device type list and dataConversation are held by
 * reference, so later changes to those objects show through the getters.
 */
package com.fensatra.bluetooth.sdk.model;

import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;

import java.util.List;

/**
 * One entry of the third-party configuration (thirdParty-config): which SDK serves a kind of
 * device (id, version, maker, package and class of its device service), its device types, the
 * data conversion that reads its bytes, and the GATT service and characteristic UUIDs it uses.
 */
public class ThirdPartyModel {

    private String thirdPartyId;
    private String version;
    private String manufacturer;
    /**
     * packageName and className are only text here; this class neither loads nor checks the class
     * they name.
     */
    private String packageName;
    private String className;
    /**
     * Stored as text with no format check.
     */
    private String uuid;
    /**
     * The read slots are independent fields, and any slot never set stays null.
     */
    private String uuidRead_0;
    private String uuidRead_1;
    private String uuidRead_2;
    private String uuidRead_3;
    /**
     * The write slots follow the same rule as the read slots: separate, unchecked, and null until
     * set.
     */
    private String uuidWrite_0;
    private String uuidWrite_1;
    private String uuidWrite_2;
    private String uuidWrite_3;
    /**
     * This is the caller's list itself, not a copy, and null until set.
     */
    private List<DeviceTypeModel> deviceTypes;
    /**
     * Holds a live IDeviceDataUtil object rather than a name. Setting one instance on several
     * entries shares it among them.
     */
    private IDeviceDataUtil dataConversation;

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuidRead_0() {
        return uuidRead_0;
    }

    public void setUuidRead_0(String uuidRead_0) {
        this.uuidRead_0 = uuidRead_0;
    }

    public String getUuidRead_1() {
        return uuidRead_1;
    }

    public void setUuidRead_1(String uuidRead_1) {
        this.uuidRead_1 = uuidRead_1;
    }

    public String getUuidRead_2() {
        return uuidRead_2;
    }

    public void setUuidRead_2(String uuidRead_2) {
        this.uuidRead_2 = uuidRead_2;
    }

    public String getUuidRead_3() {
        return uuidRead_3;
    }

    public void setUuidRead_3(String uuidRead_3) {
        this.uuidRead_3 = uuidRead_3;
    }

    public String getUuidWrite_0() {
        return uuidWrite_0;
    }

    public void setUuidWrite_0(String uuidWrite_0) {
        this.uuidWrite_0 = uuidWrite_0;
    }

    public String getUuidWrite_1() {
        return uuidWrite_1;
    }

    public void setUuidWrite_1(String uuidWrite_1) {
        this.uuidWrite_1 = uuidWrite_1;
    }

    public String getUuidWrite_2() {
        return uuidWrite_2;
    }

    public void setUuidWrite_2(String uuidWrite_2) {
        this.uuidWrite_2 = uuidWrite_2;
    }

    public String getUuidWrite_3() {
        return uuidWrite_3;
    }

    public void setUuidWrite_3(String uuidWrite_3) {
        this.uuidWrite_3 = uuidWrite_3;
    }

    public List<DeviceTypeModel> getDeviceTypes() {
        return deviceTypes;
    }

    /**
     * The list is stored without copying or a null check, so editing it afterward changes this
     * entry.
     */
    public void setDeviceTypes(List<DeviceTypeModel> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public IDeviceDataUtil getDataConversation() {
        return dataConversation;
    }

    /**
     * Replaces the object outright; passing null clears it.
     */
    public void setDataConversation(IDeviceDataUtil dataConversation) {
        this.dataConversation = dataConversation;
    }
}
