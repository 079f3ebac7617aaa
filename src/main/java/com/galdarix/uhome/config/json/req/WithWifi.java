/*
 * A nested JSON object, not a request of its own: it has neither a BasicReq base nor protocol(),
 * so it only travels inside the request that holds it. Each field is bound to its key by
 * JSONField. No toString is declared, so Object's applies and prints only the class name and hash.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Wi-Fi part of a config_device_by_ble_req: the router the device is to join and the gateway
 * it reports to.
 */
public class WithWifi {

    @JSONField(name = "ssid")
    private String ssid;

    @JSONField(name = "bssid")
    private String bssid;

    @JSONField(name = "password")
    private String password;

    /**
     * Primitive int, so it is sent as 0 when the caller never sets it.
     */
    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "country")
    private String country;

    /**
     * A flag kept as an int, not a boolean, so the JSON carries a number.
     */
    @JSONField(name = "isUserBind")
    private int isUserBind;

    /**
     * The gateway address travels as a string; nothing here checks its format.
     */
    @JSONField(name = "mainGatewayIP")
    private String mainGatewayIP;

    /**
     * Sent as a plain int; it reads 0 if never set.
     */
    @JSONField(name = "crt")
    private int crt;

    /**
     * Sent as a plain int that is 0 when unset; nothing here checks its range.
     */
    @JSONField(name = "wifiChannel")
    private int wifiChannel;

    /**
     * A plain string under the key domain.
     */
    @JSONField(name = "domain")
    private String domain;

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

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getIsUserBind() {
        return isUserBind;
    }

    public void setIsUserBind(int isUserBind) {
        this.isUserBind = isUserBind;
    }

    public String getMainGatewayIP() {
        return mainGatewayIP;
    }

    public void setMainGatewayIP(String mainGatewayIP) {
        this.mainGatewayIP = mainGatewayIP;
    }

    public int getCrt() {
        return crt;
    }

    public void setCrt(int crt) {
        this.crt = crt;
    }

    public int getWifiChannel() {
        return wifiChannel;
    }

    public void setWifiChannel(int wifiChannel) {
        this.wifiChannel = wifiChannel;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
