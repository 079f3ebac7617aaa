/*
 * Serializable data holder for a cloud bind result. It carries protocol, result code, device IDs
 * and a state code, with plain getters and setters and no validation.
 */
package com.galdarix.uhome.control.base;

import java.io.Serializable;

public class CloudBindResult implements Serializable {
    private String protocol;
    private int result;
    private String devId;
    private String uplusId;
    private String deviceTmpId;
    private int stateCode;

    public String getProtocol() {
        return this.protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDevId() {
        return this.devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUplusId() {
        return this.uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getDeviceTmpId() {
        return this.deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public int getStateCode() {
        return this.stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    @Override
    public String toString() {
        // The label printed is CloudDeviceBindResult, and stateCode is quoted like the string
        // fields, e.g. stateCode='0'.
        return "CloudDeviceBindResult{" +
                "protocol='" + this.protocol + '\'' +
                ", result=" + this.result +
                ", devId='" + this.devId + '\'' +
                ", uplusId='" + this.uplusId + '\'' +
                ", deviceTmpId='" + this.deviceTmpId + '\'' +
                ", stateCode='" + this.stateCode + '\''
                + '}';
    }
}
