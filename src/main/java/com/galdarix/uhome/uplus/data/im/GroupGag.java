/*
 * Holds a group's mute period as a begin time and an end time, both strings stored and returned
 * exactly as set, with no parsing or checking.
 */
package com.galdarix.uhome.uplus.data.im;

/**
 * 群禁言时段.
 */
public class GroupGag {
    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
