package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

/**
 * One device found by a Bluetooth LE scan: address, name, signal strength and the raw advertisement.
 */
public class BleInfo {
    private String mac;
    private String name;
    private int rssi;
    private String scanRecord;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(String scanRecord) {
        this.scanRecord = scanRecord;
    }
}
