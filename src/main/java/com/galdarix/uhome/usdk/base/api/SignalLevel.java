/*
 * Immutable record tying an RSSI range to a signal level. toString writes the range half-open, so
 * min -70, max -50 and level 3 print as :[-70, -50):3.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * 设备信号强度。
 */
public class SignalLevel {

    /**
     * No check that rssiMin is below rssiMax; the values are kept exactly as passed.
     */
    private final int rssiMin;
    private final int rssiMax;
    private final int signalLevel;

    public SignalLevel(int rssiMin, int rssiMax, int signalLevel) {
        this.rssiMin = rssiMin;
        this.rssiMax = rssiMax;
        this.signalLevel = signalLevel;
    }

    /**
     * 获取信号强度最小值。
     */
    public int getRssiMin() {
        return rssiMin;
    }

    /**
     * 获取信号强度最大值。
     */
    public int getRssiMax() {
        return rssiMax;
    }

    /**
     * 获取信号强度等级。
     */
    public int getSignalLevel() {
        return signalLevel;
    }

    @Override
    public String toString() {
        return ":" + "[" + rssiMin + ", " + rssiMax + ")" + ":" + signalLevel;
    }
}
