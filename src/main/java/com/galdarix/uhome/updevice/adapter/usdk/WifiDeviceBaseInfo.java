/*
 * Device base info for the Wi-Fi toolkit: the device ID and type ID are fixed, while connection,
 * type, network, address and version details are filled in later through package-private setters.
 * Outside this package the object is read-only. Equality and hashing use only the device ID, so a
 * set or map holds one entry per device whatever the other fields hold.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;

/**
 * uSDK设备基本信息
 * <p>
 * 交互式设备基本信息，包括设备ID、设备uplusId和连接状态
 */
public class WifiDeviceBaseInfo implements UpDeviceBaseInfo {

    private final String deviceId;
    private final String uplusId;

    private UpDeviceConnection connection;
    private WifiDeviceType deviceType;

    private WifiDeviceNetworkType networkType;
    private String ipAddress;

    private String middleType;
    private String specialId;
    private SmartLinkVersion smartLinkVersion;
    private String eppVersion;

    WifiDeviceBaseInfo(String dev, String uplus) {
        this.deviceId = dev;
        this.uplusId = uplus;
        // Starts OFFLINE so connection() is not null before the first update; the other optional
        // fields stay null until set.
        this.connection = UpDeviceConnection.OFFLINE;
    }

    /**
     * 设备ID
     */
    @Override
    public String deviceId() {
        return deviceId;
    }

    /**
     * 设备类型ID
     */
    @Override
    public String uplusId() {
        return uplusId;
    }

    /**
     * Package-private, so only code in this package changes the state that connection() reports.
     */
    void setConnection(UpDeviceConnection connection) {
        this.connection = connection;
    }

    /**
     * 设备当前连接状态
     *
     * @return 联接状态
     */
    @Override
    public UpDeviceConnection connection() {
        return connection;
    }

    public WifiDeviceType getDeviceType() {
        return deviceType;
    }

    void setDeviceType(WifiDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public WifiDeviceNetworkType getNetworkType() {
        return networkType;
    }

    void setNetworkType(WifiDeviceNetworkType networkType) {
        this.networkType = networkType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMiddleType() {
        return middleType;
    }

    void setMiddleType(String middleType) {
        this.middleType = middleType;
    }

    public String getSpecialId() {
        return specialId;
    }

    void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public SmartLinkVersion getSmartLinkVersion() {
        return smartLinkVersion;
    }

    void setSmartLinkVersion(SmartLinkVersion smartLinkVersion) {
        this.smartLinkVersion = smartLinkVersion;
    }

    public String getEppVersion() {
        return this.eppVersion;
    }

    void setEppVersion(String version) {
        this.eppVersion = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a base instance, even
        // with the same ID.
        if (o == null || getClass() != o.getClass()) return false;
        WifiDeviceBaseInfo that = (WifiDeviceBaseInfo) o;
        // Only deviceId is compared, so two instances with the same ID but a different uplusId or
        // connection are equal. A null deviceId would throw NullPointerException here and in
        // hashCode.
        return deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    @Override
    public String toString() {
        // Omits middleType, specialId, smartLinkVersion and eppVersion.
        return "WifiDeviceBaseInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", connection=" + connection +
                ", deviceType=" + deviceType +
                ", networkType=" + networkType +
                ", ipAddress='" + ipAddress + '\'' +
                '}';
    }
}
