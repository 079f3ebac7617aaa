/*
 * Mutable record of a device's connection and network-quality readings: connect status, machine
 * id, online flag, time of the last status change, network type, SSID, signal figures, loss ratio,
 * LAN IP and module version. It has only the implicit no-argument constructor, so every field
 * starts at null, false or 0 until its setter runs. A caller therefore cannot tell an unset number
 * from a real zero. The getters implement the interface, and the setters are public extras outside
 * it.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceConnectStatus;
import com.galdarix.uhome.updevice.entity.UpDeviceNetWorkQualityInfo;

public class DeviceNetWorkQualityInfo implements UpDeviceNetWorkQualityInfo {

    private UpDeviceConnectStatus deviceConnectStatus;
    private String machineId;
    /**
     * The interface reads this through isOnLine, with a capital L, while the setter is setOnline,
     * so the two methods do not share one property name.
     */
    private boolean isOnline;
    /**
     * Stored exactly as given. This class neither fills it in nor compares it with the current
     * time.
     */
    private long statusLastChangeTime;
    private String netType;
    private String ssid;
    /**
     * rssi, prssi, signalLevel, ilostRatio and its are raw ints with no range check, so negative
     * or very large values pass through unchanged.
     */
    private int rssi;
    private int prssi;
    private int signalLevel;
    private int ilostRatio;
    private int its;
    private String lanIP;
    /**
     * Like every String field here it may stay null, and toString then prints the word null.
     */
    private String moduleVersion;

    @Override
    public UpDeviceConnectStatus getDeviceConnectStatus() {
        return deviceConnectStatus;
    }

    public void setDeviceConnectStatus(UpDeviceConnectStatus deviceConnectStatus) {
        this.deviceConnectStatus = deviceConnectStatus;
    }

    @Override
    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    @Override
    public boolean isOnLine() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    @Override
    public long getStatusLastChangeTime() {
        return statusLastChangeTime;
    }

    public void setStatusLastChangeTime(long statusLastChangeTime) {
        this.statusLastChangeTime = statusLastChangeTime;
    }

    @Override
    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public int getPrssi() {
        return prssi;
    }

    public void setPrssi(int prssi) {
        this.prssi = prssi;
    }

    @Override
    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    @Override
    public int getIlostRatio() {
        return ilostRatio;
    }

    public void setIlostRatio(int ilostRatio) {
        this.ilostRatio = ilostRatio;
    }

    @Override
    public int getIts() {
        return its;
    }

    public void setIts(int its) {
        this.its = its;
    }

    @Override
    public String getLanIP() {
        return lanIP;
    }

    public void setLanIP(String lanIP) {
        this.lanIP = lanIP;
    }

    @Override
    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    /**
     * Prints every field, including ssid, lanIP and machineId, so any log that records this string
     * also holds those values.
     */
    @Override
    public String toString() {
        return "DeviceNetWorkQualityInfo{" +
                "   deviceConnectStatus=" + deviceConnectStatus +
                ", machineId=" + machineId +
                ", isOnline=" + isOnline +
                ", statusLastChangeTime=" + statusLastChangeTime +
                ", netType=" + netType +
                ", ssid=" + ssid +
                ", rssi=" + rssi +
                ", prssi=" + prssi +
                ", signalLevel=" + signalLevel +
                ", ilostRatio=" + ilostRatio +
                ", its=" + its +
                ", lanIP=" + lanIP +
                ", moduleVersion=" + moduleVersion +
                '}';
    }
}
