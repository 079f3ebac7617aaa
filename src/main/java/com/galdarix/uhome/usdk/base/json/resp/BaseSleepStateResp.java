/*
 * Holds a device's sleep-state reply: the device id, an integer sleep state, its name, a pid and a
 * df string. Each field is bound to a JSON key of the same name through JSONField, on top of the
 * common fields inherited from BasicResp.
 */
package com.galdarix.uhome.usdk.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class BaseSleepStateResp extends BasicResp {

    @JSONField(name = "devId")
    private String devId;

    /**
     * A primitive int, so it cannot be null and starts at Java's default of 0.
     */
    @JSONField(name = "sleepState")
    private int sleepState;

    @JSONField(name = "deviceName")
    private String deviceName;

    @JSONField(name = "pid")
    private String pid;

    @JSONField(name = "df")
    private String df;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getSleepState() {
        return sleepState;
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }
}
