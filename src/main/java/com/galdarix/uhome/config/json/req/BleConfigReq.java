/*
 * Builds the request that sends Wi-Fi credentials and binding data to a BLE device. Three setters
 * check their input as values arrive: bleDevId must not be null and is uppercased, ssid must be
 * non-empty and at most 32 characters, and password may be null but no longer than 64. The other
 * fields are stored as given. Because checks run only inside setters, a field that is never set
 * stays null or zero. toString masks the password and token, and protocol names the message type.
 */
package com.galdarix.uhome.config.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 下发配网信息请求
 */
public class BleConfigReq extends BasicReq {
    /**
     * ble 设备物理地址。
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;
    /**
     * wifi 名称 （SSID）。
     */
    @JSONField(name = "ssid")
    private String ssid;
    /**
     * wifi 的 bssid。
     */
    @JSONField(name = "bssid")
    private String bssid;
    /**
     * wifi ssid 对应的密码。
     */
    @JSONField(name = "password")
    private String password;
    /**
     * 绑定token
     */
    @JSONField(name = "token")
    private String token;
    /**
     * 跟踪ID（UUID字符串），对应回调通知的sn字段（非必填）
     */
    @JSONField(name = "traceId")
    private String traceId;
    /**
     * 当前时间（1970年距此时时间）（非必填）
     */
    @JSONField(name = "timestamp")
    private long timestamp;
    /**
     * 模块绑定码
     */
    @JSONField(name = "bindCode")
    private long bindCode;
    /**
     * 产品类型：1洗衣机 2其他（冰箱，空调）3洗衣机新线 （intelligent laundry新策略） 4:4G新线 （inner laundry新策略）
     */
    @JSONField(name = "bleType")
    private int bleType;
    /**
     * 日志上报域名
     */
    @JSONField(name = "domain")
    private String domain;
    /**
     * 国家码
     */
    @JSONField(name = "country")
    private String country;

    public String getBleDevId() {
        return bleDevId;
    }

    /**
     * A null address throws at once. Otherwise the value is stored in upper case, so "a4:c1:0e" is
     * kept as "A4:C1:0E".
     */
    public void setBleDevId(String bleDevId) {
        if (bleDevId == null) {
            throw new IllegalArgumentException("BleConfigReq bleDevId is null");
        }
        this.bleDevId = bleDevId.toUpperCase();
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * TextUtils.isEmpty rejects both null and "". The length counts Java chars, not encoded bytes,
     * so a 32-char SSID is accepted and a 33-char one throws.
     */
    public void setSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("ssid should not be null");
        }
        if (ssid.length() > 32) {
            throw new IllegalArgumentException("ssid length Illegal : " + ssid);
        }
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    /**
     * A null password becomes the empty string, so an open network can pass null. A 64-char
     * password is accepted and 65 throws.
     */
    public void setPassword(String password) {
        if (password == null) {
            password = "";
        }
        if (password.length() > 64) {
            throw new IllegalArgumentException("password length Illegal : " + password);
        }
        this.password = password;
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * Unlike ssid, bssid gets no check, so null or any format is stored.
     */
    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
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

    /**
     * bindCode is a long, so the full 64-bit value is kept without narrowing.
     */
    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public int getBleType() {
        return bleType;
    }

    /**
     * No range check is made: values outside the documented product types are stored as given.
     */
    public void setBleType(int bleType) {
        this.bleType = bleType;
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

    @Override
    public String toString() {
        // password and token print as *** when set and as null when unset, so the log shows only
        // whether they are present.
        return "BleConfigReq{" +
                "bleDevId='" + bleDevId + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", traceId='" + traceId + '\'' +
                ", timestamp=" + timestamp +
                ", bindCode=" + bindCode +
                ", bleType=" + bleType +
                ", domain=" + domain +
                ", country=" + country +
                '}';
    }

    @Override
    public String protocol() {
        // The protocol name sent with this request. The BLE side matches on it.
        return "ble_config_req";
    }
}
