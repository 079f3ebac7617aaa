/*
 * Authentication request with a signal threshold string and a data format sent under the key df,
 * plus the inherited devId. protocol() returns its fixed protocol string.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceAuthenticationReq extends BasicDeviceReq {

    /**
     * 信号阈值
     */
    private String deviceRSSIThreshold;

    @JSONField(name = "df")
    private String dataFormat;

    public String getDeviceRSSIThreshold() {
        return deviceRSSIThreshold;
    }

    public void setDeviceRSSIThreshold(String deviceRSSIThreshold) {
        this.deviceRSSIThreshold = deviceRSSIThreshold;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String toString() {
        // Reads devId straight from the inherited protected field instead of going through
        // super.toString().
        return "DeviceAuthenticationReq{" +
                "deviceRSSIThreshold='" + deviceRSSIThreshold + '\'' +
                ", devId='" + devId + '\'' +
                ", dataFormat='" + dataFormat + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "device_authentication_req";
    }
}
