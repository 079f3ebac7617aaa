/*
 * Mutable holder for the do-not-disturb period and its switch; the times are kept as strings and
 * are not parsed or checked here.
 */
package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 用户免打扰设置: 时段(HH:mm:ss)与开关(1开 0关).
 */
public class UserNoDisturb {
    private String startTime;
    private String endTime;
    /**
     * 1 means on and 0 off; any other value is stored as given.
     */
    private int status;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
