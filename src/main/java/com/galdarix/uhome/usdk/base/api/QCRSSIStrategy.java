/*
 * Holds one RSSI strategy config for QC devices as a plain bean: one boolean switch and five int
 * values, each read and written through its own getter and setter, with no checks and no derived
 * state. The @JSONField annotations bind each field to a JSON key spelled exactly like the field.
 * Renaming a Java field therefore leaves the JSON key as it is, while editing an annotation name
 * stops existing payloads from mapping onto that field.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 描述: uSDK QC设备rssi信号设置检查策略实体
 */
public class QCRSSIStrategy {


    /**
     * Until set, this flag is false and every int field below is 0, the Java defaults. Nothing
     * here validates ranges, so negative or zero values are stored as given.
     */
    @JSONField(name = "openQCSignalStrategy")
    private boolean openQCSignalStrategy;

    @JSONField(name = "qcRSSIAvgValueCalculateInterval")
    private  int qcRSSIAvgValueCalculateInterval;

    @JSONField(name = "qcDiscoverDevAfter30MinsRSSIThreshold")
    private int qcDiscoverDevAfter30MinsRSSIThreshold;

    @JSONField(name = "qcRSSIAddPoint")
    private int qcRSSIAddPoint;

    @JSONField(name = "qcRSSISubtractPoint")
    private int qcRSSISubtractPoint;

    @JSONField(name = "qcDiscoverDevBefore30MinsRSSI")
    private int qcDiscoverDevBefore30MinsRSSI;

    public boolean isOpenQCSignalStrategy() {
        return openQCSignalStrategy;
    }

    public void setOpenQCSignalStrategy(boolean openQCSignalStrategy) {
        this.openQCSignalStrategy = openQCSignalStrategy;
    }

    public int getQcRSSIAvgValueCalculateInterval() {
        return qcRSSIAvgValueCalculateInterval;
    }

    public void setQcRSSIAvgValueCalculateInterval(int qcRSSIAvgValueCalculateInterval) {
        this.qcRSSIAvgValueCalculateInterval = qcRSSIAvgValueCalculateInterval;
    }

    public int getQcDiscoverDevAfter30MinsRSSIThreshold() {
        return qcDiscoverDevAfter30MinsRSSIThreshold;
    }

    public void setQcDiscoverDevAfter30MinsRSSIThreshold(int qcDiscoverDevAfter30MinsRSSIThreshold) {
        this.qcDiscoverDevAfter30MinsRSSIThreshold = qcDiscoverDevAfter30MinsRSSIThreshold;
    }

    public int getQcRSSIAddPoint() {
        return qcRSSIAddPoint;
    }

    public void setQcRSSIAddPoint(int qcRSSIAddPoint) {
        this.qcRSSIAddPoint = qcRSSIAddPoint;
    }

    public int getQcRSSISubtractPoint() {
        return qcRSSISubtractPoint;
    }

    public void setQcRSSISubtractPoint(int qcRSSISubtractPoint) {
        this.qcRSSISubtractPoint = qcRSSISubtractPoint;
    }

    public int getQcDiscoverDevBefore30MinsRSSI() {
        return qcDiscoverDevBefore30MinsRSSI;
    }

    public void setQcDiscoverDevBefore30MinsRSSI(int qcDiscoverDevBefore30MinsRSSI) {
        this.qcDiscoverDevBefore30MinsRSSI = qcDiscoverDevBefore30MinsRSSI;
    }

    @Override
    public String toString() {
        // Lists every field by name in declaration order, and nothing else builds this text, so it
        // must be extended by hand when a field is added.
        return "QCRSSIStrategy{" +
                "openQCSignalStrategy=" + openQCSignalStrategy +
                ", qcRSSIAvgValueCalculateInterval=" + qcRSSIAvgValueCalculateInterval +
                ", qcDiscoverDevAfter30MinsRSSIThreshold=" + qcDiscoverDevAfter30MinsRSSIThreshold +
                ", qcRSSIAddPoint=" + qcRSSIAddPoint +
                ", qcRSSISubtractPoint=" + qcRSSISubtractPoint +
                ", qcDiscoverDevBefore30MinsRSSI=" + qcDiscoverDevBefore30MinsRSSI +
                '}';
    }
}
