/*
 * Plain data holder for one device, filled by the JSON library using the key in each JSONField
 * annotation and read back through getters. Its fields match UacDevice in the uacmodel package one
 * for one, but RespModel imports that other class, so changes here do not reach the devices it
 * returns. The nested types have no imports and therefore resolve to classes in this same model
 * package.
 */
package com.galdarix.uhome.account.model;

import com.galdarix.library.json.annotation.JSONField;

public class UacDevice {

    @JSONField(name = "id")
    private String id;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "attrs")
    private UacDeviceAttribute attrs;
    @JSONField(name = "typeInfo")
    private UacDeviceTypeInfo typeInfo;
    @JSONField(name = "deviceModules")
    private UacDeviceModulesInfo[] deviceModules;
    @JSONField(name = "location")
    private UacDeviceLocation location;
    @JSONField(name = "address")
    private UacDeviceAddress address;
    /**
     * Starts as false, so status reads false until assigned; the Boolean setter still accepts
     * null, and unboxing that null throws NullPointerException.
     */
    @JSONField(name = "status")
    private Boolean status = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UacDeviceAttribute getAttrs() {
        return attrs;
    }

    public void setAttrs(UacDeviceAttribute attrs) {
        this.attrs = attrs;
    }

    public UacDeviceTypeInfo getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(UacDeviceTypeInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    public UacDeviceModulesInfo[] getDeviceModules() {
        return deviceModules;
    }

    public void setDeviceModules(UacDeviceModulesInfo[] deviceModules) {
        this.deviceModules = deviceModules;
    }

    public UacDeviceLocation getLocation() {
        return location;
    }

    public void setLocation(UacDeviceLocation location) {
        this.location = location;
    }

    public UacDeviceAddress getAddress() {
        return address;
    }

    public void setAddress(UacDeviceAddress address) {
        this.address = address;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
