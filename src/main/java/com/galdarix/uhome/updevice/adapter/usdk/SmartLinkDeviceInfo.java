/*
 * Describes a device found during a smartlink scan: type, ID or ID suffix, manufacturer, tag,
 * version, configuration type and two capability flags. Instances are created only within this
 * package, through the package-private constructor. Every field has a public setter, so holders
 * can change a record after receiving it. Nothing rejects null, so any of the string fields may be
 * null.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

/**
 * uSDK无所不知设备信息
 * <p>
 * 野生设备（smartlink）信息，包含设备ID、设备类型等等
 */
public class SmartLinkDeviceInfo {

    /**
     * 设备类型（如果是未知类型，请尝试取系统为未知的设备唯一标识尾四字段判断）
     */
    private WifiDeviceType deviceType;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 系统为未知的设备唯一标识尾四字段
     */
    private String deviceIdSuffix;

    /**
     * 设备厂商名称
     */
    private String manufacturer;

    /**
     * 设备标签名称
     */
    private String tag;

    /**
     * 设备版本号
     */
    private String version;

    /**
     * 设备配网类型
     */
    private String configType;

    /**
     * 设备不输入密码可配网
     */
    private boolean configWithoutPassword;

    /**
     * 是否支持防伪功能
     */
    private boolean secureDevice;

    /**
     * Arguments are stored in the order given with no checks; several are adjacent String
     * parameters, so a swapped argument compiles and goes unnoticed.
     */
    SmartLinkDeviceInfo(WifiDeviceType deviceType, String deviceId, String deviceIdSuffix, String manufacturer,
                        String tag, String version, String configType,
                        boolean configWithoutPassword, boolean secureDevice) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceIdSuffix = deviceIdSuffix;
        this.manufacturer = manufacturer;
        this.tag = tag;
        this.version = version;
        this.configType = configType;
        this.configWithoutPassword = configWithoutPassword;
        this.secureDevice = secureDevice;
    }

    /**
     * 获取设备类型（如果是未知类型，请尝试取系统为未知的设备唯一标识尾四字段判断）
     */
    public WifiDeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Setters are public and replace values without checks, unlike the package-private
     * constructor.
     */
    public void setDeviceType(WifiDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 是系统为未知的设备唯一标识尾四字段
     */
    public String getDeviceIdSuffix() {
        // Stored independently of deviceId; changing either one through its setter does not update
        // the other.
        return deviceIdSuffix;
    }

    public void setDeviceIdSuffix(String deviceIdSuffix) {
        this.deviceIdSuffix = deviceIdSuffix;
    }

    /**
     * 获取设备厂商名称
     */
    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * 获取设备Tag
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 获取设备版本号
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取配网类型
     */
    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * 设备未激活时，是否可以无密码配网
     */
    public boolean isConfigWithoutPassword() {
        return configWithoutPassword;
    }

    public void setConfigWithoutPassword(boolean configWithoutPassword) {
        this.configWithoutPassword = configWithoutPassword;
    }

    /**
     * 设备是否为防伪设备
     */
    public boolean isSecureDevice() {
        return secureDevice;
    }

    public void setSecureDevice(boolean secureDevice) {
        this.secureDevice = secureDevice;
    }

    /**
     * Includes all nine fields; string fields appear in single quotes, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "SmartLinkDeviceInfo{" +
                "deviceType=" + deviceType +
                ", deviceId='" + deviceId + '\'' +
                ", deviceIdSuffix='" + deviceIdSuffix + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", tag='" + tag + '\'' +
                ", version='" + version + '\'' +
                ", configType='" + configType + '\'' +
                ", configWithoutPassword=" + configWithoutPassword +
                ", secureDevice=" + secureDevice +
                '}';
    }

}
