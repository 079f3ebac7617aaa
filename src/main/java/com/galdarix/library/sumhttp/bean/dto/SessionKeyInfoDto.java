/*
 * Holds the session key and the settings that go with it: a factor, proximity-auth, work-order and
 * QC-flow flags, and phone and device RSSI thresholds. These are stored in a JSON-mapped bean with
 * plain accessors and a full toString.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * sessionkey信息
 */
public class SessionKeyInfoDto {
    @JSONField(name = "sessionKey")
    private String sessionKey;

    /**
     * A String here but an int in ExperienceInfoDto under the same JSON key.
     */
    @JSONField(name = "factor")
    private String factor;

    /**
     * A primitive boolean, so it is false in a new instance. The same holds for workOrder and
     * qcNewFlow below.
     */
    @JSONField(name = "proxAuth")
    private boolean proxAuth;

    /**
     * The phone threshold is an int while the device threshold below is a String. This matches the
     * types in ExperienceInfoDto.
     */
    @JSONField(name = "phoneRssiThreshold")
    private int phoneRssiThreshold;

    @JSONField(name = "deviceRssiThreshold")
    private String deviceRssiThreshold;

    /**
     * Tagged with the JSON key "workOrder" and read through isWorkOrder.
     */
    @JSONField(name = "workOrder")
    private boolean workOrder;

    /**
     * 是否启用QC新流程
     */
    @JSONField(name = "qcNewFlow")
    private boolean qcNewFlow;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public boolean isProxAuth() {
        return proxAuth;
    }

    public void setProxAuth(boolean proxAuth) {
        this.proxAuth = proxAuth;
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

    public boolean isWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(boolean workOrder) {
        this.workOrder = workOrder;
    }

    public boolean isQcNewFlow() {
        return qcNewFlow;
    }

    public void setQcNewFlow(boolean qcNewFlow) {
        this.qcNewFlow = qcNewFlow;
    }

    /**
     * Prints sessionKey and factor in full, with null strings shown as 'null'.
     */
    @Override
    public String toString() {
        return "SessionKeyInfoDto{" +
                "sessionKey='" + sessionKey + '\'' +
                ", factor='" + factor + '\'' +
                ", proxAuth=" + proxAuth +
                ", phoneRssiThreshold=" + phoneRssiThreshold +
                ", deviceRssiThreshold='" + deviceRssiThreshold + '\'' +
                ", workOrder=" + workOrder +
                ", qcNewFlow=" + qcNewFlow +
                '}';
    }
}
