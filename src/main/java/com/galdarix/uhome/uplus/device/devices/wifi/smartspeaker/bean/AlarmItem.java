package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean;

/**
 * One of the smart speaker's alarm slots as the speaker reports it: slot number (zero-based),
 * start time, on/off status ("True"/"False"), repeat cycle and ring, all kept as reported.
 */
public class AlarmItem {

    private int alarmNum;

    private String startTime;

    private String status;

    private String cycle;

    private String ring;

    public int getAlarmNum() {
        return alarmNum;
    }

    public void setAlarmNum(int alarmNum) {
        this.alarmNum = alarmNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }
}
