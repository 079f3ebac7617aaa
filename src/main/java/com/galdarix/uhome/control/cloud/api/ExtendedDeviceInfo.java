/*
 * Extends the version bean with product identifiers, a protocol version, a firmware version
 * string, a signal level and a timestamp, all held as plain getter and setter fields. As a
 * subclass it is also Serializable and fits anywhere a DeviceVersionInfo is accepted, such as
 * updateVersion. toString is inherited, so these extra fields never appear in it.
 */
package com.galdarix.uhome.control.cloud.api;

public class ExtendedDeviceInfo extends DeviceVersionInfo {

    private String productId;
    private String productCode;
    private int protocolVersion;
    private String firmwareVersion;
    private int signalLevel;
    private long timestamp;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
