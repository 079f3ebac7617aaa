package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean;

/**
 * One day of an alarm's repeat week (0 is the first day of the speaker's week) and whether the
 * alarm repeats on it.
 */
public class Week {

    private int week;
    private boolean check;

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
