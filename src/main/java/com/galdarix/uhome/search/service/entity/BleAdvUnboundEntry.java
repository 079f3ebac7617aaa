/*
 * Holds the fields of one unbound Bluetooth advertisement. fromNotify builds it from a
 * DeviceBleAdvUnboundNotify and turns the numeric duplicate-advertising flag into a boolean.
 * Instances compare by value over all nine fields. ConfigDevInfo.fromBleAdvUnbound reads a subset
 * of these fields to start a network-configuration record.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.uhome.search.json.notify.DeviceBleAdvUnboundNotify;

import java.util.Objects;

public class BleAdvUnboundEntry {

    /** 是否重复广播 */
    private boolean enabled;
    /** 蓝牙模块厂商标识 */
    private String companyId;
    /** 设备名称 */
    private String name;
    /** 设备 machineID */
    private String machineId;
    /** 蓝牙设备ID */
    private String bleDevId;
    /** 蓝牙通信协议 */
    private String protocol;
    /** 设备支持的协议版本 */
    private String protVers;
    /** 设备类型编码 */
    private String productCode;
    /** machineID 类型 */
    private int machineIdType;

    /**
     * Exposes the field enabled under the dupAdv name. fromNotify sets it to true only when the
     * notification carries exactly 1.
     */
    public boolean isDupAdv() {
        return enabled;
    }

    public void setDupAdv(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtVers() {
        return protVers;
    }

    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getMachineIdType() {
        return machineIdType;
    }

    public void setMachineIdType(int machineIdType) {
        this.machineIdType = machineIdType;
    }

    /**
     * Requires an exact class match, so a subclass instance never equals a base instance. Every
     * one of the nine fields must match, machineIdType and the dupAdv flag included, and two null
     * strings count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleAdvUnboundEntry that = (BleAdvUnboundEntry) o;
        return enabled == that.enabled &&
                machineIdType == that.machineIdType &&
                Objects.equals(companyId, that.companyId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(machineId, that.machineId) &&
                Objects.equals(bleDevId, that.bleDevId) &&
                Objects.equals(protocol, that.protocol) &&
                Objects.equals(protVers, that.protVers) &&
                Objects.equals(productCode, that.productCode);
    }

    /**
     * Hashes the same nine fields that equals compares, so equal entries land in the same bucket.
     * If a field changes after the entry is stored as a HashSet member or HashMap key, the entry
     * can no longer be found under its new hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                enabled,
                companyId,
                name,
                machineId,
                bleDevId,
                protocol,
                protVers,
                productCode,
                machineIdType
        );
    }

    /**
     * Log text only. The labels differ from the field names (productCode prints as mProductId,
     * name as nName) and machineIdType is not printed, so two entries that differ only in
     * machineIdType print alike.
     */
    @Override
    public String toString() {
        return "DeviceBleAdvUnbound{" +
                "mDupAdv=" + enabled +
                ", mCompanyId='" + companyId + '\'' +
                ", nName='" + name + '\'' +
                ", mMachineID='" + machineId + '\'' +
                ", mBleDevId='" + bleDevId + '\'' +
                ", mProtocol='" + protocol + '\'' +
                ", mProtVers='" + protVers + '\'' +
                ", mProductId='" + productCode + '\'' +
                '}';
    }

    /**
     * Copies each notification field one to one. notify must not be null, because the first getter
     * call would then throw NullPointerException.
     */
    public static BleAdvUnboundEntry fromNotify(DeviceBleAdvUnboundNotify notify){
        BleAdvUnboundEntry entry = new BleAdvUnboundEntry();

        // Any value other than 1 becomes false: 1 gives true, while 0, 2 or -1 all give false.
        entry.setDupAdv(notify.getDupAdv() == 1);
        entry.setCompanyId(notify.getCompanyId());
        entry.setName(notify.getName());
        entry.setMachineId(notify.getMachineID());
        entry.setBleDevId(notify.getBleDevId());
        entry.setProtocol(notify.getProtocol());
        entry.setProtVers(notify.getProtVers());
        entry.setProductCode(notify.getProductCode());
        entry.setMachineIdType(notify.getMachineIDType());

        return entry;
    }
}
