/*
 * Carries a SwitchState alongside the extra code and info; the state stays null until
 * setSwitchState assigns it.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

public class SwitchStateResult extends BaseResult {
    private SwitchState switchState;

    public SwitchStateResult(String extraCode, String extraInfo) {
        super(extraCode, extraInfo);
    }

    public SwitchState getSwitchState() {
        return switchState;
    }

    public void setSwitchState(SwitchState switchState) {
        this.switchState = switchState;
    }
}
