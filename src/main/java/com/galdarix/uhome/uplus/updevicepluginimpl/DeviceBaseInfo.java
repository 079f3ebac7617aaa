/*
 * Holds the nine identity strings of one device, copied from an UpDeviceInfo at construction and
 * replaceable as a whole through updateBaseInfo. Only typeId, typeName, model and prodNo have
 * setters, so these four can be patched one at a time, as DeviceInfo.cloneForSubDev does when a
 * sub-device inherits them from its parent. equals, hashCode and toString all cover the same nine
 * fields.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceBaseInfo;

import java.util.Objects;

/**
 * 设备基本信息.
 */

public class DeviceBaseInfo implements UpDeviceBaseInfo {

    /**
     * The empty-string defaults are overwritten in the constructor by whatever the source returns,
     * so a field can still end up null if the source gives null.
     */
    private String protocol = "";
    private String deviceId = "";
    private String typeId = "";
    private String typeName = "";
    private String typeCode = "";
    private String model = "";
    private String prodNo = "";
    private String parentId = "";
    private String subDevNo = "";

    @SuppressWarnings("WeakerAccess")
    public DeviceBaseInfo(UpDeviceInfo baseInfo) {
        this.protocol = baseInfo.protocol();
        this.deviceId = baseInfo.deviceId();
        this.typeId = baseInfo.typeId();
        this.typeName = baseInfo.typeName();
        this.typeCode = baseInfo.typeCode();
        this.model = baseInfo.model();
        this.prodNo = baseInfo.prodNo();
        this.parentId = baseInfo.parentId();
        this.subDevNo = baseInfo.subDevNo();
    }

    @Override
    public String protocol() {
        return protocol;
    }

    @Override
    public String deviceId() {
        return deviceId;
    }

    @Override
    public String typeId() {
        return typeId;
    }

    @SuppressWarnings("WeakerAccess")
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public String typeName() {
        return typeName;
    }

    @SuppressWarnings("WeakerAccess")
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String typeCode() {
        return typeCode;
    }

    @Override
    public String model() {
        return model;
    }

    @SuppressWarnings("WeakerAccess")
    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String prodNo() {
        return prodNo;
    }

    @SuppressWarnings("WeakerAccess")
    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    @Override
    public String parentId() {
        return parentId;
    }

    @Override
    public String subDevNo() {
        return subDevNo;
    }

    /**
     * 更新设备基本信息.
     *
     * @return 是否更新成功！
     */
    @Override
    public boolean updateBaseInfo(UpDeviceBaseInfo baseInfo) {
        if (baseInfo == null) {
            return false;
        }
        this.protocol = baseInfo.protocol();
        this.deviceId = baseInfo.deviceId();
        this.typeId = baseInfo.typeId();
        this.typeName = baseInfo.typeName();
        this.typeCode = baseInfo.typeCode();
        this.model = baseInfo.model();
        this.prodNo = baseInfo.prodNo();
        this.parentId = baseInfo.parentId();
        this.subDevNo = baseInfo.subDevNo();
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceBaseInfo that = (DeviceBaseInfo) o;
        // Compares field by field with Objects.equals, so a null field matches only another null
        // field.
        return Objects.equals(this.protocol, that.protocol)
                && Objects.equals(this.deviceId, that.deviceId)
                && Objects.equals(this.typeId, that.typeId)
                && Objects.equals(this.typeName, that.typeName)
                && Objects.equals(this.typeCode, that.typeCode)
                && Objects.equals(this.model, that.model)
                && Objects.equals(this.prodNo, that.prodNo)
                && Objects.equals(this.parentId, that.parentId)
                && Objects.equals(this.subDevNo, that.subDevNo);
    }

    @Override
    public int hashCode() {
        // Built from the same nine fields as equals, so equal instances hash alike; the hash
        // changes whenever a setter or updateBaseInfo alters a field.
        return Objects.hash(protocol, deviceId, typeId, typeName, typeCode, model, prodNo, parentId, subDevNo);
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, e.g. protocol='null'.
        return "DeviceBaseInfo{"
                + "protocol='" + protocol + '\'' +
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
