/*
 * Mutable bean for one mesh device; MeshNetInfo uses deviceId as the key in its device map.
 */
package com.galdarix.uhome.control.base.mesh;

public class MeshDevice {
    private String deviceId;
    private byte[] payload;
    private int address;
    private int state;
    private long timestamp;
    private String name;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The array is stored and returned by reference, so later changes by a caller show up here.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
