/*
 * Bundles six string values into one mutable value: a device id, a BLE device id, progress,
 * result, state and state code. Each has a getter and setter. None is checked or converted, so a
 * caller that needs a number from progress or stateCode must parse it itself.
 */
package com.galdarix.uhome.search.service.entity;

public class UpdateRouterSsidResult {
    private String devId;
    private String bleDevId;
    private String progress;
    private String result;
    private String state;
    private String stateCode;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Prints each field between single quotes under the label UpdateRouterSsidPassword, so a null
     * field appears as 'null'.
     */
    @Override
    public String toString() {
        return "UpdateRouterSsidPassword{" +
                "devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", progress='" + progress + '\'' +
                ", result='" + result + '\'' +
                ", state='" + state + '\'' +
                ", stateCode='" + stateCode + '\'' +
                '}';
    }
}
