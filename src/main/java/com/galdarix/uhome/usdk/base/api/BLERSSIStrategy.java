/*
 * Holds a signal-strength strategy read from JSON, with each field bound to its key by a JSONField
 * annotation, so renaming a Java field leaves the wire name unchanged. It carries an on/off
 * switch, an averaging interval, two RSSI settings and a map of named signal levels, each
 * describing an RSSI band. The class only stores and prints these values and applies none of them
 * itself.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.json.annotation.JSONField;

import java.util.Map;

public class BLERSSIStrategy {

    @JSONField(name = "openWifiAndBLESignalStrategy")
    private boolean openWifiAndBLESignalStrategy;

    @JSONField(name = "bleRSSIAvgValueCalculateInterval")
    private int bleRSSIAvgValueCalculateInterval;

    @JSONField(name = "bleDiscoverDevAfter30MinsRSSIThreshold")
    private int bleDiscoverDevAfter30MinsRSSIThreshold;

    @JSONField(name = "bleDiscoverDevBefore30MinsRSSI")
    private int bleDiscoverDevBefore30MinsRSSI;

    /**
     * Map values are SignalLevel bands keyed by whatever names the JSON supplies; the field starts
     * null until it is set.
     */
    @JSONField(name = "bleSignalLevel")
    private Map<String, BLERSSIStrategy.SignalLevel> bleSignalLevel;

    public boolean isOpenWifiAndBLESignalStrategy() {
        return openWifiAndBLESignalStrategy;
    }

    public void setOpenWifiAndBLESignalStrategy(boolean openWifiAndBLESignalStrategy) {
        this.openWifiAndBLESignalStrategy = openWifiAndBLESignalStrategy;
    }

    public int getBleRSSIAvgValueCalculateInterval() {
        return bleRSSIAvgValueCalculateInterval;
    }

    public void setBleRSSIAvgValueCalculateInterval(int bleRSSIAvgValueCalculateInterval) {
        this.bleRSSIAvgValueCalculateInterval = bleRSSIAvgValueCalculateInterval;
    }

    public int getBleDiscoverDevAfter30MinsRSSIThreshold() {
        return bleDiscoverDevAfter30MinsRSSIThreshold;
    }

    public void setBleDiscoverDevAfter30MinsRSSIThreshold(int bleDiscoverDevAfter30MinsRSSIThreshold) {
        this.bleDiscoverDevAfter30MinsRSSIThreshold = bleDiscoverDevAfter30MinsRSSIThreshold;
    }

    public int getBleDiscoverDevBefore30MinsRSSI() {
        return bleDiscoverDevBefore30MinsRSSI;
    }

    public void setBleDiscoverDevBefore30MinsRSSI(int bleDiscoverDevBefore30MinsRSSI) {
        this.bleDiscoverDevBefore30MinsRSSI = bleDiscoverDevBefore30MinsRSSI;
    }

    public Map<String, BLERSSIStrategy.SignalLevel> getBleSignalLevel() {
        return bleSignalLevel;
    }

    public void setBleSignalLevel(Map<String, BLERSSIStrategy.SignalLevel> bleSignalLevel) {
        this.bleSignalLevel = bleSignalLevel;
    }

    @Override
    public String toString() {
        // The printed order differs from the declaration order: the signal-level map is printed
        // before the before-30-minutes RSSI value.
        return "BLERSSIStrategy{" +
                "openWifiAndBLESignalStrategy=" + openWifiAndBLESignalStrategy +
                ", bleRSSIAvgValueCalculateInterval=" + bleRSSIAvgValueCalculateInterval +
                ", bleDiscoverDevAfter30MinsRSSIThreshold=" + bleDiscoverDevAfter30MinsRSSIThreshold +
                ", bleSignalLevel=" + bleSignalLevel +
                ", bleDiscoverDevBefore30MinsRSSI=" + bleDiscoverDevBefore30MinsRSSI +
                '}';
    }

    /**
     * One RSSI band with its level number; its public fields are filled directly through the
     * annotated JSON names.
     */
    public static class SignalLevel{
        @JSONField(name = "rssiMax")
        public int rssiMax;
        @JSONField(name = "rssiMin")
        public int rssiMin;
        @JSONField(name = "signalLevel")
        public int signalLevel;
    }

}
