/*
 * Holds the format string and the six hour, minute and second bounds of a time range, with value
 * equality over all seven.
 */
package com.galdarix.uhome.uplus.fabricengine.device.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 时间范围属性: the format and the smallest and largest hour, minute and second.
 */
public class FabricDataTime implements Serializable, Cloneable {

    /**
     * Starts empty; setFormat ignores null and keeps the old format.
     */
    private String format = "";
    /**
     * All six bounds start at 0 and are stored exactly as set, each on its own, so a caller sets
     * both ends of a range separately.
     */
    private int minHour;
    private int maxHour;
    private int minMinute;
    private int maxMinute;
    private int minSecond;
    private int maxSecond;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        if (format != null) {
            this.format = format;
        }
    }

    public int getMinHour() {
        return minHour;
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }

    public int getMaxHour() {
        return maxHour;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public int getMinMinute() {
        return minMinute;
    }

    public void setMinMinute(int minMinute) {
        this.minMinute = minMinute;
    }

    public int getMaxMinute() {
        return maxMinute;
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    public int getMinSecond() {
        return minSecond;
    }

    public void setMinSecond(int minSecond) {
        this.minSecond = minSecond;
    }

    public int getMaxSecond() {
        return maxSecond;
    }

    public void setMaxSecond(int maxSecond) {
        this.maxSecond = maxSecond;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricDataTime that = (FabricDataTime) o;
        // Every bound and the format must match, so two ranges that differ only in maxSecond are
        // not equal.
        return minHour == that.minHour && maxHour == that.maxHour && minMinute == that.minMinute
                && maxMinute == that.maxMinute && minSecond == that.minSecond && maxSecond == that.maxSecond
                && Objects.equals(format, that.format);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares.
        return Objects.hash(format, minHour, maxHour, minMinute, maxMinute, minSecond, maxSecond);
    }
}
