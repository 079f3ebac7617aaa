/*
 * Mutable holder for an unbound Bluetooth advertisement. It carries devId and productId where
 * BleAdvUnboundEntry carries machineId, productCode and machineIdType. It has no equals or
 * hashCode, so two instances are equal only when they are the same object.
 */
package com.galdarix.uhome.search.service.entity;

public class BleAdvUnboundInfo {

    /** 是否重复广播 */
    private boolean enabled;
    /** 蓝牙模块厂商标识 */
    private String companyId;
    /** 设备名称 */
    private String name;
    /** 设备ID */
    private String devId;
    /** 蓝牙设备ID */
    private String bleDevId;
    /** 蓝牙通信协议 */
    private String protocol;
    /** 设备支持的协议版本 */
    private String protVers;
    /** 设备类型编码 */
    private String productId;

    /**
     * Reads the field enabled under the dupAdv name. A new instance returns false until setDupAdv
     * is called.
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

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Log text only. devId prints under the mDevID label, and the header reads
     * DeviceBleAdvUnbound, the same header BleAdvUnboundEntry prints, so log lines from the two
     * classes look alike.
     */
    @Override
    public String toString() {
        return "DeviceBleAdvUnbound{" +
                "mDupAdv=" + enabled +
                ", mCompanyId='" + companyId + '\'' +
                ", nName='" + name + '\'' +
                ", mDevID='" + devId + '\'' +
                ", mBleDevId='" + bleDevId + '\'' +
                ", mProtocol='" + protocol + '\'' +
                ", mProtVers='" + protVers + '\'' +
                ", mProductId='" + productId + '\'' +
                '}';
    }
}
