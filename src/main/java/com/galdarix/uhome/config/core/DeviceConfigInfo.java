/*
 * Mutable, serializable record of what one device configuration run carries: ids, sub and main
 * gateway addresses, seen access points, Wi-Fi credentials, token data, timing, retry counters and
 * the final ConfigResult. setBaseInfo fills the core ids in one step and resets the main gateway
 * domain and product id. setUplusId keeps deviceType in step with the uplus id. Several string
 * setters turn null into an empty string, but others store null as given, so not every getter
 * returns a non-null value.
 */
package com.galdarix.uhome.config.core;

import com.galdarix.uhome.config.entity.ConfigResult;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceConfigInfo implements Serializable {

    /**
     * A fixed version id lets serialized instances still load after compatible field changes.
     * Changing it makes previously serialized data fail to load into this class.
     */
    private static final long serialVersionUID = 9022068141696663847L;

    private String uplusId = "";
    private String devId = "";
    private String deviceTmpId = "";
    private String extraId = "";
    /**
     * Unlike their neighbours, subGatewayDomain and mainGatewayIP have no initial value and read
     * null until set.
     */
    private String subGatewayDomain;
    private String subGatewayIP = "";
    private String subGatewayName = "";
    private String mainGatewayIP;
    private int mainGatewayPort;
    private String mainGatewayDomain = "";
    private int productId = 0;
    /**
     * Starts as UNKNOWN, but setUplusId overwrites it, possibly with null.
     */
    private DeviceType deviceType = DeviceType.UNKNOWN;
    private List<ApConfigInfo> gatewayList = new ArrayList<>();
    private int connectTimeout;
    private String country;
    /**
     * Starts at 1; setBaseInfo replaces it with its mode argument.
     */
    private int mode = 1;
    private boolean authorized;

    private String token;
    private boolean capability;
    private long tokenTimeout;
    private long timeoutMillis;
    private long startTime;

    private ConfigResult configResult;

    //重试机制用次数
    private int retryCount = 0;    //重试次数
    /**
     * retryCount and maxRetry are plain counters. setRetryCount never compares against maxRetry,
     * so any limit check happens in the caller.
     */
    private int maxRetry = 0;    //最大重试次数
    private String ssid;
    private String bssid;
    private String password;

    public String getMainGatewayDomain() {
        return mainGatewayDomain;
    }

    public void setMainGatewayDomain(String mainGatewayDomain) {
        this.mainGatewayDomain = mainGatewayDomain;
    }

    /**
     * Protected members such as these are reachable only from this package and from subclasses.
     */
    protected boolean isAuthorized() {
        return authorized;
    }

    protected void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Set base device info.
     */
    public void setBaseInfo(String devId, String uplusId, String deviceTmpId, String extraId, List<ApConfigInfo> gatewayList, int mode) {

        // devId is assigned directly, so a null argument stays null. The setters for deviceTmpId
        // and extraId, called next, turn null into "". gatewayList is stored as passed.
        this.devId = devId;
        setUplusId(uplusId);
        setDeviceTmpId(deviceTmpId);
        setExtraId(extraId);
        setGatewayList(gatewayList);
        setMode(mode);

        // Resets the domain to "" and productId to 0 on every call, so values set before
        // setBaseInfo are lost; they must be set after it.
        setMainGatewayDomain("");
        setProductId(0);
    }

    public String getDevId() {
        return devId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
        // The type is parsed from the uplus id on every set. When parsing yields no info,
        // deviceType becomes null rather than UNKNOWN.
        SDKUtils.DeviceTypeInfo deviceTypeInfo = SDKUtils.parseDeviceTypeAndSpecialId(this.uplusId);
        deviceType = deviceTypeInfo != null ? deviceTypeInfo.getMainType() : null;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    protected void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId == null ? "" : deviceTmpId;
        // Null becomes "" and the result is upper-cased, so "ab12cd" is stored as "AB12CD".
        // toUpperCase without a Locale follows the default locale.
        this.deviceTmpId = this.deviceTmpId.toUpperCase();
    }

    protected String getExtraId() {
        return extraId;
    }

    protected void setExtraId(String extraId) {
        this.extraId = extraId == null ? "" : extraId;
    }

    public List<ApConfigInfo> getGatewayList() {
        return gatewayList;
    }

    protected void setGatewayList(List<ApConfigInfo> gatewayList) {
        // The list is stored by reference, so the caller's later changes show up here. A null
        // argument replaces the empty default.
        this.gatewayList = gatewayList;
    }

    public void setSubGatewayDomain(String subGatewayDomain) {
        this.subGatewayDomain = subGatewayDomain == null ? "" : subGatewayDomain;
    }

    public String getSubGatewayDomain() {
        return subGatewayDomain;
    }

    public void setSubGatewayIP(String subGatewayIP) {
        this.subGatewayIP = subGatewayIP == null ? "" : subGatewayIP;
    }

    public String getSubGatewayIP() {
        return subGatewayIP;
    }

    public void setSubGatewayName(String subGatewayName) {
        this.subGatewayName = subGatewayName == null ? "" : subGatewayName;
    }

    public String getSubGatewayName() {
        return subGatewayName;
    }

    public int getMainGatewayPort() {
        return mainGatewayPort;
    }

    public void setMainGatewayPort(int mainGatewayPort) {
        this.mainGatewayPort = mainGatewayPort;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isCapability() {
        return capability;
    }

    public void setCapability(boolean capability) {
        this.capability = capability;
    }

    public long getTokenTimeout() {
        return tokenTimeout;
    }

    public void setTokenTimeout(long tokenTimeout) {
        this.tokenTimeout = tokenTimeout;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public ConfigResult getConfigResult() {
        return configResult;
    }

    public void setConfigResult(ConfigResult configResult) {
        this.configResult = configResult;
    }

    public String getMainGatewayIP() {
        return mainGatewayIP;
    }

    public void setMainGatewayIP(String mainGatewayIP) {
        this.mainGatewayIP = mainGatewayIP;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Stores any value, including one above maxRetry or below zero.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public String toString() {
        // Prints only some fields, token included. ssid, bssid, password, deviceTmpId, gatewayList
        // and the timing values are left out.
        return "DeviceConfigInfo{" +
                "uplusId=" + uplusId +
                ", devId=" + devId +
                ", mainGatewayDomain=" + mainGatewayDomain +
                ", mainGatewayPort=" + mainGatewayPort +
                ", country=" + country +
                ", mode=" + mode +
                ", capability=" + capability +
                ", configResult=" + configResult +
                ", token=" + token +
                ", mainGatewayIP=" + mainGatewayIP +
                '}';
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
