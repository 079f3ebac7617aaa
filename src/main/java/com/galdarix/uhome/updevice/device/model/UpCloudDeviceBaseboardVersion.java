/*
 * Neither version has a setter, so the constructor fixes both; toString quotes each value, so a
 * null prints as 'null' between quotes.
 */
package com.galdarix.uhome.updevice.device.model;

/**
 * Software and hardware versions of the device's base board.
 */
public class UpCloudDeviceBaseboardVersion {

    private String software;
    private String hardware;

    public UpCloudDeviceBaseboardVersion(String software, String hardware) {
        this.software = software;
        this.hardware = hardware;
    }

    public String getSoftware() {
        return software;
    }

    public String getHardware() {
        return hardware;
    }

    @Override
    public String toString() {
        return "UpCloudDeviceBaseboardVersion{" +
                "software='" + software + '\'' +
                ", hardware='" + hardware + '\'' +
                '}';
    }
}
