/*
 * Carries one machine's network quality record, keyed by machineId. It holds an online flag and
 * its last change time, the network type and SSID, several integer signal fields, a LAN address
 * and a module version. Each field is mapped to a JSON key by JSONField and exposed through a
 * plain getter and setter.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 设备质量DTO
 */
public class NetworkQualityInfoV2Dto {

    @JSONField(name = "machineId")
    private String machineId;
    /**
     * The JSON key is isOnLine while the field is onLine and the accessors are isOnLine and
     * setOnLine. The key comes from the annotation, so renaming the field or its accessors does
     * not change it.
     */
    @JSONField(name = "isOnLine")
    private boolean onLine;
    /**
     * This is a primitive long, so it reads 0 when never set. As with the int fields below, a zero
     * cannot be told apart from a missing value.
     */
    @JSONField(name = "statusLastChangeTime")
    private long statusLastChangeTime;
    @JSONField(name = "netType")
    private String netType;
    @JSONField(name = "ssid")
    private String ssid;
    /**
     * rssi, prssi, signalLevel, ilostRatio and its are stored exactly as given, with no range
     * check and no conversion between them.
     */
    @JSONField(name = "rssi")
    private int rssi;
    @JSONField(name = "prssi")
    private int prssi;
    @JSONField(name = "signalLevel")
    private int signalLevel;
    @JSONField(name = "ilostRatio")
    private int ilostRatio;
    @JSONField(name = "its")
    private int its;
    @JSONField(name = "lanIP")
    private String lanIP;
    @JSONField(name = "moduleVersion")
    private String moduleVersion;

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public long getStatusLastChangeTime() {
        return statusLastChangeTime;
    }

    public void setStatusLastChangeTime(long statusLastChangeTime) {
        this.statusLastChangeTime = statusLastChangeTime;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getPrssi() {
        return prssi;
    }

    public void setPrssi(int prssi) {
        this.prssi = prssi;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getIlostRatio() {
        return ilostRatio;
    }

    public void setIlostRatio(int ilostRatio) {
        this.ilostRatio = ilostRatio;
    }

    public int getIts() {
        return its;
    }

    public void setIts(int its) {
        this.its = its;
    }

    public String getLanIP() {
        return lanIP;
    }

    public void setLanIP(String lanIP) {
        this.lanIP = lanIP;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

}
