package com.galdarix.uhome.updevice.device.model;

import com.galdarix.uhome.updevice.device.api.UpDeviceModel;
import com.galdarix.uhome.updevice.device.api.UpInformation;
import com.galdarix.uhome.updevice.device.api.UpManufacturer;

/**
 * The type Up information base.
 */
public class UpInformationBase implements UpInformation {

    private String specVersion;
    private String deviceId;
    /**
     * The int fields read 0 until set. This differs from the fallback of 1 that UpCloudDevice
     * returns when it has no information.
     */
    private int deviceIdType;
    private String deviceType;
    private String uplusId;
    /**
     * The model and manufacturer references are stored as passed.
     */
    private UpDeviceModel deviceModel;
    private UpManufacturer manufacturer;
    private int accessWay;

    /**
     * Sets spec version.
     *
     * @param specVersion the spec version
     */
    public void setSpecVersion(String specVersion) {
        // This is a plain mutable holder. Setters store values without validation, and the
        // interface accessors read them back under names without the get prefix.
        this.specVersion = specVersion;
    }

    /**
     * Sets device id.
     *
     * @param deviceId the device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets device id type.
     *
     * @param deviceIdType the device id type
     */
    public void setDeviceIdType(int deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    /**
     * Sets device type.
     *
     * @param deviceType the device type
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Sets uplus id.
     *
     * @param uplusId the uplus id
     */
    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    /**
     * Sets device model.
     *
     * @param deviceModel the device model
     */
    public void setDeviceModel(UpDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Sets manufacturer.
     *
     * @param manufacturer the manufacturer
     */
    public void setManufacturer(UpManufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Sets access way.
     *
     * @param accessWay the access way
     */
    public void setAccessWay(int accessWay) {
        this.accessWay = accessWay;
    }

    @Override
    public String specVersion() {
        return specVersion;
    }

    @Override
    public String deviceId() {
        return deviceId;
    }

    @Override
    public int deviceIdType() {
        return deviceIdType;
    }

    @Override
    public String deviceType() {
        return deviceType;
    }

    @Override
    public String uplusId() {
        return uplusId;
    }

    @Override
    public UpDeviceModel deviceModel() {
        return deviceModel;
    }

    @Override
    public UpManufacturer manufacturer() {
        return manufacturer;
    }

    @Override
    public int accessWay() {
        return accessWay;
    }

    @Override
    public String toString() {
        // The text is labelled "UpDeviceInformationImpl", not with this class's name.
        return "UpDeviceInformationImpl{" + "specVersion='" + specVersion + '\'' + ", deviceId='" + deviceId + '\''
                + ", deviceIdType=" + deviceIdType + ", deviceType='" + deviceType + '\'' + ", uplusId='" + uplusId
                + '\'' + ", deviceModel=" + deviceModel + ", manufacturer=" + manufacturer + ", accessWay=" + accessWay
                + '}';
    }
}
