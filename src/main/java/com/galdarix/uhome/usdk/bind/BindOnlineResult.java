/*
 * Data holder for a bind and online result: a timestamp, ids, an online value, a name, a pid and a
 * device flag, each mapped to a JSON key through JSONField. The four fields without an access
 * modifier can be read and written directly by other classes in this package, as well as through
 * the accessors.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.json.annotation.JSONField;

public class BindOnlineResult {
    @JSONField(name = "bts")
    long bts;
    @JSONField(name = "deviceId")
    String deviceId;
    @JSONField(name = "onLine")
    int onLine;
    @JSONField(name = "uplusID")
    String uplusId;

    @JSONField(name = "deviceName")
    private String deviceName;
    @JSONField(name = "pid")
    private String pid;
    /**
     * Stored as deviceFlag but exposed as getDf/setDf and keyed "df", so bean-style access and
     * toString use the df name.
     */
    @JSONField(name = "df")
    private String deviceFlag;


    public long getBts() {
        return bts;
    }

    public void setBts(long ts) {
        bts = ts;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * onLine is an int, not a boolean; its value is passed through unchanged.
     */
    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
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
        return this.deviceFlag;
    }

    public void setDf(String df) {
        this.deviceFlag = df;
    }

    @Override
    public String toString() {
        return "BindOnlineResult{" +
                "bts=" + bts +
                ", deviceId='" + deviceId + '\'' +
                ", onLine=" + onLine +
                ", uplusId='" + uplusId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", pid='" + pid + '\'' +
                ", df='" + deviceFlag + '\'' +
                '}';
    }
}
