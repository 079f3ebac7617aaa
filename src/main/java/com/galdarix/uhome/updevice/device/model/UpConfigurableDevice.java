/*
 * Mutable holder for one configurable device: its type, identifier suffix, manufacturer, tag and
 * version. The constructor takes all five values at once and stores them unchanged, with no null
 * or format checks. Each getter and setter reads or replaces a single field. A holder handed to a
 * scan callback can therefore still be altered later by any code that keeps a reference to it.
 */
package com.galdarix.uhome.updevice.device.model;

import com.galdarix.uhome.updevice.device.api.UpDeviceType;

/**
 * 可配置的设备
 */
public class UpConfigurableDevice {

    // 设备类型
    private UpDeviceType deviceType;
    // 设备标识
    private String deviceIdSuffix;
    // 制造商
    private String manufacturer;
    // 标签
    private String tag;
    // 设备版本
    private String version;

    /**
     * 必要参数来构造函数
     *
     * @param deviceType       设备类型
     * @param deviceIdSuffix   设备标识
     * @param manufacturer     制造商
     * @param tag              标签
     * @param version          设备版本
     */
    public UpConfigurableDevice(
            final UpDeviceType deviceType, final String deviceIdSuffix, final String manufacturer, final String tag,
            final String version) {

        // Values are stored as given, so a null string is kept and later prints as null in
        // toString.
        this.deviceType = deviceType;
        this.deviceIdSuffix = deviceIdSuffix;
        this.manufacturer = manufacturer;
        this.tag = tag;
        this.version = version;
    }

    public UpDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(UpDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceIdSuffix() {
        return deviceIdSuffix;
    }

    public void setDeviceIdSuffix(String deviceIdSuffix) {
        this.deviceIdSuffix = deviceIdSuffix;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while deviceType is not, e.g. tag='a',
        // version='1.0'.
        return "UpConfigurableDevice{" +
                "deviceType=" + deviceType +
                ", deviceIdSuffix='" + deviceIdSuffix + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", tag='" + tag + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
