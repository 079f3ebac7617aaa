/*
 * Carries one device's command result as values fixed once in the constructor and read back
 * through getters. toString lists every field.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter.command;

/**
 * Result of a command for one device: the outcome, whether it ran, a detail text (extra), and the
 * attribute name and value that were asked for.
 */
public class FabricCommandResult {

    private final FabricCommandResultEnum detailEnum;
    /**
     * Stored apart from detailEnum; nothing here keeps the two in agreement.
     */
    private final boolean executeSuccess;
    private final String extra;
    private final String deviceId;
    private final String attrName;
    private final String value;

    public FabricCommandResult(FabricCommandResultEnum detailEnum, boolean executeSuccess, String extra,
                               String deviceId, String attrName, String value) {
        this.detailEnum = detailEnum;
        this.executeSuccess = executeSuccess;
        this.extra = extra;
        this.deviceId = deviceId;
        this.attrName = attrName;
        this.value = value;
    }

    public FabricCommandResultEnum getDetailEnum() {
        return detailEnum;
    }

    public boolean isExecuteSuccess() {
        return executeSuccess;
    }

    public String getExtra() {
        return extra;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in quotes, so a null field prints as 'null', the same as
        // the text "null".
        return "FabricCommandResult{" +
                "detailEnum=" + detailEnum +
                ", executeSuccess=" + executeSuccess +
                ", extra='" + extra + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", attrName='" + attrName + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
