package com.galdarix.uhome.cam.p2p;

/**
 * An hour and minute of the day as the camera reports them (motion detection time windows).
 */
public class QNSTimeHour {

    private final int hour;
    private final int minute;

    public QNSTimeHour(byte hour, byte minute) {
        this.hour = hour & 0xff;
        this.minute = minute & 0xff;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
