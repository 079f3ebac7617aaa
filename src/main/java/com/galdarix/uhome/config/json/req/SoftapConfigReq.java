/*
 * Holds the fields of a softap configuration request, each tied by a JSONField annotation to its
 * JSON key, and names its request kind through protocol(). The setters for ssid and
 * mainGatewayPort check their input and throw IllegalArgumentException, so a bad value is never
 * stored. All other setters store what they are given. Most string getters return an empty string
 * in place of null, but getSsid and getMainGatewayIP return the raw field. toString hides password
 * and token behind "***".
 */
package com.galdarix.uhome.config.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class SoftapConfigReq extends BasicReq {

    @JSONField(name = "uplusId")
    private String uplusId;
    @JSONField(name = "ssid")
    private String ssid;

    @JSONField(name = "password")
    private String password;


    /**
     * Overrides a supertype method to return a fixed identifier that names this request kind; it
     * does not depend on any field.
     */
    @Override
    public String protocol() {
        return "softap_config_req";
    }

    public String getUplusId() {
        // A null field comes back as "", so callers get a non-null value even if setUplusId was
        // never called.
        return uplusId == null ? "" : uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getPassword() {
        // The field itself can still be null, and toString then prints null instead of "***".
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSsid() {
        // Unlike most getters here, this returns null until setSsid has succeeded once.
        return ssid;
    }

    public void setSsid(String ssid) {
        // TextUtils.isEmpty rejects both null and "", so an empty ssid never reaches the length
        // check.
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("apSid should not be null");
        }
        // The length counts UTF-16 chars through String.length(). A 32-char name is stored and a
        // 33-char name throws with the name in the message.
        if (ssid.length() > 32) {
            throw new IllegalArgumentException("ssid length Illegal : " + ssid);
        }
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        // sn comes from the inherited getSn(). Password and token print as "***" when set and as
        // null when unset. dnsSwitch and bleSwitch are not printed.
        return "SoftapConfigReq{" +
                "sn=" + getSn() +
                ", uplusId=" + uplusId +
                ", ssid=" + ssid +
                ", password=" + (password == null ? null : "***") +
                ", mainGatewayDomain=" + mainGatewayDomain +
                ", mainGatewayPort=" + mainGatewayPort +
                ", country=" + country +
                ", security=" + security +
                ", traceId=" + traceId +
                ", token=" + (token == null ? null : "***") +
                ", bssid=" + bssid +
                ", ts=" + ts +
                ", bindCode=" + bindCode +
                ", mainGatewayIP=" + mainGatewayIP +
                "} ";
    }

    @JSONField(name = "mainGatewayDomain")
    private String mainGatewayDomain;

    public String getMainGatewayDomain() {
        // A null domain comes back as "".
        return mainGatewayDomain == null ? "" : mainGatewayDomain;
    }

    public void setMainGatewayDomain(String mainGatewayDomain) {
        this.mainGatewayDomain = mainGatewayDomain;
    }

    @JSONField(name = "mainGatewayPort")
    private int mainGatewayPort;

    public int getMainGatewayPort() {
        return mainGatewayPort;
    }

    public void setMainGatewayPort(int mainGatewayPort) {
        // Only negative values throw. Both 0 and a value above 65535, such as 70000, are stored
        // unchanged.
        if (mainGatewayPort < 0) {
            throw new IllegalArgumentException("mainGatewayPort : " + mainGatewayPort);
        }
        this.mainGatewayPort = mainGatewayPort;
    }

    @JSONField(name = "security")
    private int security;

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    @JSONField(name = "country")
    private String country;

    public String getCountry() {
        // A null country comes back as "".
        return country == null ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @JSONField(name = "traceId")
    private String traceId;

    public String getTraceId() {
        // A null traceId comes back as "".
        return traceId == null ? "" : traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @JSONField(name = "token")
    private String token;

    public String getToken() {
        // The raw token is returned here. Only toString masks it.
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @JSONField(name = "bssid")
    private String bssid;

    public String getBssid() {
        // A null bssid comes back as "".
        return bssid == null ? "" : bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    @JSONField(name = "bindCode")
    private long bindCode;

    public long getBindCode() {
        // This is a long with no check, so 0 is the value until it is set.
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    @JSONField(name = "ts")
    private long ts;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @JSONField(name = "mainGatewayIP")
    private String mainGatewayIP;

    public String getMainGatewayIP() {
        // No null-to-empty mapping here, unlike mainGatewayDomain, so callers may get null.
        return mainGatewayIP;
    }

    public void setMainGatewayIP(String mainGatewayIP) {
        this.mainGatewayIP = mainGatewayIP;
    }

    /**
     * The JSON key http_dns_switch differs from the field name. The annotation, not the field
     * name, sets the key.
     */
    @JSONField(name = "http_dns_switch")
    private int dnsSwitch;

    public int getDnsSwitch() {
        return dnsSwitch;
    }

    public void setDnsSwitch(int dnsSwitch) {
        this.dnsSwitch = dnsSwitch;
    }

    /**
     * The JSON key is ble_switch, in snake case, while the field is bleSwitch.
     */
    @JSONField(name = "ble_switch")
    private int bleSwitch;

    public int getBleSwitch() {
        return bleSwitch;
    }

    public void setBleSwitch(int bleSwitch) {
        this.bleSwitch = bleSwitch;
    }
}
