/*
 * Holds the bind result fields df, pid and deviceName as JSON-mapped strings with plain accessors.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 绑定结果
 */
public class BindResultDTO {

    /**
     * The class has no toString override, so printing an instance gives Object's
     * class-name-and-hash form.
     */
    @JSONField(name = "df")
    private String df;

    @JSONField(name = "pid")
    private String pid;

    @JSONField(name = "deviceName")
    private String deviceName;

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
