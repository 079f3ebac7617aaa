/*
 * Holds a washing machine's MAC and its selected wash procedure ID, plus helpers that convert
 * between a three-state switch status and a boolean.
 */
package com.galdarix.uhome.uplus.business.device.haier;

public class WashMachineProcedure {

    public static final int DEFAULT_NUMBER = -1;
    private String washMachineMac;

    public enum SwitchStatus {
        NONE, ON, OFF
    }

    public String getWashMachineMac() {
        return washMachineMac;
    }

    public void setWashMachineMac(String deviceMac) {
        this.washMachineMac = deviceMac;
    }

    private int procedureId; // 洗涤程序ID.

    public int getProcedureId() {
        return procedureId;
    }

    public void setProcedureId(int procedure) {
        this.procedureId = procedure;
    }

    /* Status to boolean */
    public boolean isSwitchOn(SwitchStatus status) {
        // Only ON maps to true; NONE and OFF both give false.
        return status == SwitchStatus.ON;
    }
    /**
     * The result is always ON or OFF, never NONE.
     */
    public SwitchStatus getSwitchStatus(boolean isOn) {
        return isOn ?SwitchStatus.ON : SwitchStatus.OFF;
    }
}
