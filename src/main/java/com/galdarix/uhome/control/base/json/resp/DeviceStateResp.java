/*
 * Response reporting a device's module and state as strings on top of BasicDeviceResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceStateResp extends BasicDeviceResp {

    /**
     * Neither module nor state has an accessor, so within this class they surface only through
     * toString.
     */
    @JSONField(name = "module")
    private String module;

    @JSONField(name = "state")
    private String state;

    public DeviceStateResp() {

    }

    @Override
    public String toString() {
        return "DeviceStateResp{" +
                super.toString() +
                "module='" + module + '\'' +
                ", state='" + state + '\'' +
                '}';
    }

}
