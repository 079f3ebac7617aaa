/*
 * Holds the identity and type details of one device. Protocol and deviceId are fixed when the
 * object is built; the type, model, product, parent and sub-device fields can change through
 * setters or through updateBaseInfo. The interface accessors such as typeId() forward to the
 * matching getters, so overriding a getter also changes what the interface reports. updateBaseInfo
 * merges another record field by field and copies only values that pass UpDeviceHelper.isNotBlank,
 * so a partial update never wipes known data. Equality and hashing use only protocol and deviceId,
 * and both are final.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;

public class DeviceBaseInfo implements UpDeviceBaseInfo {

    /**
     * Part of the identity used by equals and hashCode. It is final so the hash of an instance
     * cannot change while the instance sits in a hash-based collection.
     */
    private final String        protocol;
    private final String        deviceId;
    private       String        typeId;
    private       String        typeName;
    private       String        typeCode;
    private       String        model;
    private       String        prodNo;
    private       String        parentId;
    private       String        subDevNo;


    /**
     * Builds a record with only the identity set. Every descriptive field starts null until a
     * setter or updateBaseInfo fills it.
     */
    public DeviceBaseInfo(String protocol, String deviceId) {
        this(protocol, deviceId, null, null, null, null, null, null, null);
    }

    public DeviceBaseInfo(String protocol, String deviceId, String typeId, String typeName,
                          String typeCode, String model, String prodNo,
                          String parentId, String subDevNo) {
        this.protocol = protocol;
        this.deviceId = deviceId;

        this.typeId = typeId;
        this.typeName = typeName;
        this.typeCode = typeCode;
        this.model = model;
        this.prodNo = prodNo;

        this.parentId = parentId;
        this.subDevNo = subDevNo;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSubDevNo() {
        return subDevNo;
    }

    public void setSubDevNo(String subDevNo) {
        this.subDevNo = subDevNo;
    }

    @Override
    public String protocol() {
        return getProtocol();
    }

    @Override
    public String deviceId() {
        return getDeviceId();
    }

    @Override
    public String typeId() {
        return getTypeId();
    }

    @Override
    public String typeName() {
        return getTypeName();
    }

    @Override
    public String typeCode() {
        return getTypeCode();
    }

    @Override
    public String model() {
        return getModel();
    }

    @Override
    public String prodNo() {
        return getProdNo();
    }

    @Override
    public String parentId() {
        return getParentId();
    }

    @Override
    public String subDevNo() {
        return getSubDevNo();
    }


    // protocol / deviceId  不更新
    @Override
    public boolean updateBaseInfo(UpDeviceBaseInfo info) {
        // Merges only when the other record is a different object whose protocol and deviceId
        // match according to UpDeviceHelper.equals; null or this same record returns false and
        // changes nothing. Example: this record holds typeId "A" and model "M", and info has the
        // same identity, typeId "B" and a model that fails isNotBlank; the result is typeId "B",
        // model "M", and the method returns true.
        if (info != null && this != info
                && UpDeviceHelper.equals(protocol(), info.protocol())
                && UpDeviceHelper.equals(deviceId(), info.deviceId())) {

            updateTypeId(info.typeId());
            updateTypeName(info.typeName());
            // typeCode has no updateX helper, so the same non-blank guard is written inline here.
            if (UpDeviceHelper.isNotBlank(info.typeCode())) {
                setTypeCode(info.typeCode());
            }

            updateModel(info.model());
            updateProdNo(info.prodNo());

            // Each update helper ignores values that UpDeviceHelper.isNotBlank rejects, so this
            // method can never clear a field back to null. Call the setter directly for that.
            updateParentId(info.parentId());
            updateSubDevNo(info.subDevNo());

            return true;
        }
        return false;
    }

    /**
     * Public so callers can apply a single field with the same rule updateBaseInfo uses: keep the
     * existing value when the new one is blank.
     */
    public void updateTypeId(String typeId) {
        if (UpDeviceHelper.isNotBlank(typeId)) {
            setTypeId(typeId);
        }
    }

    public void updateTypeName(String typeName) {
        if (UpDeviceHelper.isNotBlank(typeName)) {
            setTypeName(typeName);
        }
    }

    public void updateModel(String model) {
        if (UpDeviceHelper.isNotBlank(model)) {
            setModel(model);
        }
    }

    public void updateProdNo(String prodNo) {
        if (UpDeviceHelper.isNotBlank(prodNo)) {
            setProdNo(prodNo);
        }
    }

    public void updateParentId(String parendId) {
        if (UpDeviceHelper.isNotBlank(parendId)) {
            setParentId(parendId);
        }
    }

    public void updateSubDevNo(String subDevNo) {
        if (UpDeviceHelper.isNotBlank(subDevNo)) {
            setSubDevNo(subDevNo);
        }
    }


    /**
     * Compares only the identity pair, so two records for the same device with different models or
     * type names are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceBaseInfo that = (DeviceBaseInfo) o;

        if (!protocol.equals(that.protocol)) {
            return false;
        }

        return deviceId.equals(that.deviceId);

    }

    /**
     * Combines protocol and deviceId with the usual multiplier of 31, which keeps it consistent
     * with equals. Changing descriptive fields through setters therefore does not move the record
     * within a hash set.
     */
    @Override
    public int hashCode() {
        int result = protocol.hashCode();
        result = 31 * result + deviceId.hashCode();
        return result;
    }

    /**
     * Lists all nine fields, including the mutable ones, so two records that are equal can still
     * print differently.
     */
    @Override
    public String toString() {
        return "DeviceBaseInfo{" +
                "protocol='" + protocol + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", typeCode='" + typeCode + '\'' +
                ", model='" + model + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", parentId='" + parentId + '\'' +
                ", subDevNo='" + subDevNo + '\'' +
                '}';
    }

}
