package com.galdarix.uhome.config.service;

/**
 * 配网
 */
public class DeviceNetConfig {
    /** ssid */
    private String ssid;
    /**
     * deviceId, device Id
     */
    private String deviceId;
    /**
     * product code
     */
    private String productId;
    /**
     * mac address
     */
    private String macAddress;
    /**
     * security type
     */
    private int securityType;
    /** 密码 */
    private String password;
    /**
     * time out Millis
     */
    private long timeoutMillis;

    /**
     * Plain holder. Setters store values as given, with no null or format checks, and getters
     * return them unchanged. An unset field reads as null, or as 0 for securityType and
     * timeoutMillis.
     */
    public String getSsid() {
        return ssid;
    }

    /**
     * ssid
     *
     * @param ssid ssid
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * device Id
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * product code
     *
     * @return product code
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * mac address
     *
     * @return mac address
     */
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * security type
     *
     * @return security type
     */
    public int getSecurityType() {
        return securityType;
    }

    /**
     * No range check; any int is kept.
     */
    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The value is in milliseconds. Zero or negative values are kept as given.
     */
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
