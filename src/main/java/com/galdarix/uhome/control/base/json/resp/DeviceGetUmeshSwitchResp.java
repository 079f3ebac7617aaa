/*
 * Response to a umesh switch query, adding the int umeshSwitch to the fields shared through
 * DeviceUmeshSwitchResp. An unset umeshSwitch reads as 0.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceGetUmeshSwitchResp extends DeviceUmeshSwitchResp {

    @JSONField(name = "umeshSwitch")
    private int umeshSwitch;

    public int getUmeshSwitch() {
        return umeshSwitch;
    }

    public void setUmeshSwitch(int umeshSwitch) {
        this.umeshSwitch = umeshSwitch;
    }

}
