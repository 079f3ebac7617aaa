package com.galdarix.uhome.uplus.plugins.bluetooth;

/**
 * One scanned peripheral: its address (the plugin's peripheral UUID), name, signal strength and
 * raw advertisement record. A newer advertisement of the same device replaces the entry.
 */
public class BleDeviceInfo {
    private final String uuid;
    private final String name;
    private final int rssi;
    private final byte[] scanRecord;

    public BleDeviceInfo(String uuid, String name, int rssi, byte[] scanRecord) {
        this.uuid = uuid;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
