/*
 * Extends StartDeviceBleOtaResp with one canOTA value, a boxed Integer that stays null until set,
 * so an unset value is distinct from 0.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class StartDeviceBleOtaV2Resp extends StartDeviceBleOtaResp {

    @JSONField(name = "canOTA")
    private Integer canOTA;

    public Integer getCanOTA() {
        return canOTA;
    }

    public void setCanOTA(Integer canOTA) {
        this.canOTA = canOTA;
    }

    @Override
    public String toString() {
        // devId is read through the parent's getter.
        return "StartDeviceBleOtaV2Resp{" +
                "devId='" + super.getDevId() + '\'' +
                ", canOTA=" + canOTA +
                '}';
    }
}
