/*
 * Holds the experience data nested inside ServiceDeviceFindResultDto: a session key, a factor and
 * phone and device RSSI thresholds, all JSON-mapped with plain accessors.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 体验信息
 */
public class ExperienceInfoDto {

    @JSONField(name = "sessionKey")
    private String sessionKey;

    /**
     * Typed int here, while the factor field with the same JSON key in BindInfoDTO and
     * SessionKeyInfoDto is a String. It reads 0 until it is set.
     */
    @JSONField(name = "factor")
    private int factor;

    @JSONField(name = "phoneRssiThreshold")
    private int phoneRssiThreshold;

    /**
     * A String, while phoneRssiThreshold beside it is an int. Nothing here parses or range-checks
     * either value.
     */
    @JSONField(name = "deviceRssiThreshold")
    private String deviceRssiThreshold;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public int getPhoneRssiThreshold() {
        return phoneRssiThreshold;
    }

    public void setPhoneRssiThreshold(int phoneRssiThreshold) {
        this.phoneRssiThreshold = phoneRssiThreshold;
    }

    public String getDeviceRssiThreshold() {
        return deviceRssiThreshold;
    }

    public void setDeviceRssiThreshold(String deviceRssiThreshold) {
        this.deviceRssiThreshold = deviceRssiThreshold;
    }

    /**
     * Called when ServiceDeviceFindResultDto.toString prints its experienceInfo field.
     */
    @Override
    public String toString() {
        return "ExperienceInfoDto{" +
                "sessionKey='" + sessionKey + '\'' +
                ", factor=" + factor +
                ", phoneRssiThreshold=" + phoneRssiThreshold +
                ", deviceRssiThreshold='" + deviceRssiThreshold + '\'' +
                '}';
    }
}
