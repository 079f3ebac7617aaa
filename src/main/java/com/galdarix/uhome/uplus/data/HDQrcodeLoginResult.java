/*
 * Records one QR-code login by device name, operating system, system version and time, built
 * either empty or from a JSON object whose keys match the field names.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 一次扫码登录记录: 登录设备, 系统与时间.
 */
public class HDQrcodeLoginResult {
    private String deviceName;
    private String os;
    private String osVersion;
    private String time;

    public HDQrcodeLoginResult() {
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public HDQrcodeLoginResult(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString turns a missing key into an empty string, so a parsed record has no null
        // fields. A null json or the no-argument constructor leaves all four null.
        deviceName = json.optString("deviceName");
        os = json.optString("os");
        osVersion = json.optString("osVersion");
        time = json.optString("time");
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
