/*
 * Carries the trace id and firmware id that CloudDevice.pushDeviceFotaInfo sends to the service's
 * startDeviceFota.
 */
package com.galdarix.uhome.control.cloud.api;

public class DeviceFOTAInfo implements Cloneable {

    private String traceID;
    private String firmwareID;

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public String getFirmwareID() {
        return firmwareID;
    }

    public void setFirmwareID(String firmwareID) {
        this.firmwareID = firmwareID;
    }

    @Override
    public DeviceFOTAInfo clone() {
        try {
            return (DeviceFOTAInfo) super.clone();
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "DeviceFOTAInfo{" +
                "traceID='" + traceID + '\'' +
                ", firmwareID='" + firmwareID + '\'' +
                '}';
    }
}
