/*
 * Request carrying Wi-Fi network details (ssid, password, bssid, channel) together with binding
 * data such as token, bind code, user id, timestamp, domain, country and data format, each sent
 * under the key given in @JSONField. It extends BasicReq directly, so it declares its own devId,
 * module and traceId, and none of the checks in BasicDeviceReq or BasicOpReq apply. No setter
 * validates; the only adjustment is that setToken replaces null. protocol() supplies the fixed
 * protocol string, and toString hides the two secret fields.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class BeginUpdateRouterSsidPasswordReq extends BasicReq {
    /**
     * 业务模块名称
     */
    @JSONField(name = "module")
    private String module;

    /**
     * 设备在插件侧的唯一id
     */
    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "bleDevId")
    private String bleDevId;

    @JSONField(name = "uplusId")
    private String uplusId;

    /**
     * A free String sent under the key protocol. It is separate from the fixed value that the
     * protocol() method returns.
     */
    @JSONField(name = "protocol")
    private String protocol;
    /**
     * 设备类型
     */
    @JSONField(name = "deviceType")
    private int deviceType;
    /**
     * 判断是否为重连场景
     */
    @JSONField(name = "isReconnection")
    private int isReconnection;

    /**
     * No range check here, unlike BasicOpReq.setTimeout, so any int, including 0 or a negative
     * value, is sent as given.
     */
    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "cfgVer")
    private int cfgVer;

    @JSONField(name = "ssid")
    private String ssid;

    @JSONField(name = "password")
    private String password;

    @JSONField(name = "token")
    private String token;
    /**
     * 追踪号
     */
    @JSONField(name = "traceId")
    private String traceId;
    /**
     * bssid
     */
    @JSONField(name = "bssid")
    private String bssid;
    /**
     * domain
     */
    @JSONField(name = "domain")
    private String domain;
    /**
     * country
     */
    @JSONField(name = "country")
    private String country;
    /**
     * timestamp
     */
    @JSONField(name = "timestamp")
    private long timestamp;

    @JSONField(name = "bindCode")
    private long bindCode;

    /**
     * 传输数据格式
     */
    @JSONField(name = "df")
    private String dataFormat;

    /**
     * The Java name wifiChannel maps to the key wifiCnl.
     */
    @JSONField(name = "wifiCnl")
    private int wifiChannel;



    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevId() {
        return devId;
    }

    /**
     * This class does not inherit BasicDeviceReq.setDevId, so a null or empty id is stored without
     * an exception.
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getIsReconnection() {
        return isReconnection;
    }

    public void setIsReconnection(int isReconnection) {
        this.isReconnection = isReconnection;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getCfgVer() {
        return cfgVer;
    }

    public void setCfgVer(int cfgVer) {
        this.cfgVer = cfgVer;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    /**
     * Turns null into an empty string, so after any call the field is non-null. For example,
     * setToken(null) makes getToken() return "", and toString then shows *** because it only tests
     * for null.
     */
    public void setToken(String token) {
        this.token = token != null ? token : "";
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getWifiChannel() {
        return wifiChannel;
    }

    public void setWifiChannel(int wifiChannel) {
        this.wifiChannel = wifiChannel;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, numbers included, for example deviceType='3'.
        // password and token print as *** when non-null and as null otherwise, so their text never
        // reaches the string. ssid and bssid print in full.
        return "BeginUpdateRouterSsidPasswordReq{" +
                "module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", protocol='" + protocol + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isReconnection='" + isReconnection + '\'' +
                ", timeout='" + timeout + '\'' +
                ", cfgVer='" + cfgVer + '\'' +
                ", ssid='" + ssid + '\'' +
                ", password='" + (password != null ? "***" : null) + '\'' +
                ", token='" + (token != null ? "***" : null) + '\'' +
                ", traceId='" + traceId + '\'' +
                ", bssid='" + bssid + '\'' +
                ", domain='" + domain + '\'' +
                ", country='" + country + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", dataFormat='" + dataFormat + '\'' +
                ", wifiChannel='" + wifiChannel + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        // Constant for this request type, independent of the protocol field set through
        // setProtocol.
        return "begin_update_router_ssid_password_req";
    }
}
