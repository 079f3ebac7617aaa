package com.fensatra.bluetooth.thirdapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Bluetooth health device as the third-party SDK hands it to the app: its identity (mac, name,
 * id, type, model, maker, versions) and the operations each device class implements. It travels
 * inside {@link Device} through a Parcel (writeValue), hence Serializable.
 */
public abstract class AbstractDevice implements Serializable {

    private String deviceId;
    private String deviceType;
    private String mac;
    private String name;
    private DeviceModel model;
    private Manufacturer manufacturer;
    private String hardwareVersion;
    private String softwareVersion;
    private String firmwareVersion;

    /**
     * The connection state of the device.
     */
    public abstract int getState();

    public abstract List<Attribute> getAttributeList();

    public abstract Attribute getAttribute(String name);

    public abstract List<Alarm> getAlarmList();

    /**
     * Sends the attributes to the device under the command key; returns the device class's code
     * (0 for success).
     */
    protected abstract int execOperation(List<Attribute> attributes, String key, Object para);

    public int execOperation(List<Attribute> attributes, String key) {
        return execOperation(attributes, key, null);
    }

    /**
     * Sends one attribute, under its own name as the command key.
     */
    public int execOperation(Attribute attribute) {
        List<Attribute> list = new ArrayList<Attribute>();
        list.add(attribute);
        return execOperation(list, attribute == null ? null : attribute.getName(), null);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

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

    public DeviceModel getModel() {
        return model;
    }

    public void setModel(DeviceModel model) {
        this.model = model;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
