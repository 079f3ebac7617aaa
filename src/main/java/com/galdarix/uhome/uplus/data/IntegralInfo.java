/*
 * Plain holder of three integer values and a message string, with getters and setters that assign
 * without checks.
 */
package com.galdarix.uhome.uplus.data;

/**
 * No constructor logic, so a fresh instance reads 0 for every int field and null for the message
 * until the setters are called.
 */
public class IntegralInfo {
    /**
     * Kept as an int rather than a boolean, so any integer can be stored and read back unchanged.
     */
    private int integralSwitch;
    private int integralRequired;
    private int integralOther;
    private String integralMessage;//提示消息

    public int getIntegralSwitch() {
        return integralSwitch;
    }

    public void setIntegralSwitch(int integralSwitch) {
        this.integralSwitch = integralSwitch;
    }

    public int getIntegralRequired() {
        return integralRequired;
    }

    public void setIntegralRequired(int integralRequired) {
        this.integralRequired = integralRequired;
    }

    public int getIntegralOther() {
        return integralOther;
    }

    public void setIntegralOther(int integralOther) {
        this.integralOther = integralOther;
    }

    public String getIntegralMessage() {
        return integralMessage;
    }

    public void setIntegralMessage(String integralMessage) {
        this.integralMessage = integralMessage;
    }
}
