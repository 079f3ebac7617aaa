/*
 * Pairs a procedure id with a mac value, and offers helpers that convert between a boolean and the
 * three-valued SwitchStatus.
 */
package com.galdarix.uhome.uplus.business.device.haier;

public class WashProcedure {
    public static final int DEFAULT_NUMBER = -1;

    private String mac;
    private int procId;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getProcId() {
        return procId;
    }

    public void setProcId(int procId) {
        this.procId = procId;
    }

    /**
     * Only ON counts as on, so both NONE and OFF return false.
     */
    public boolean isSwitchOn(SwitchStatus state) {
        return state == SwitchStatus.ON;
    }

    /**
     * Never produces NONE.
     */
    public static SwitchStatus getSwitchStatus(boolean on) {
        return on ? SwitchStatus.ON : SwitchStatus.OFF;
    }

    public enum SwitchStatus {
        NONE, ON, OFF
    }

}
