/*
 * Counterpart of the subscribe request that carries only a device id and a module, with no
 * active-search flag; like that request it extends BasicReq, and protocol() returns
 * unsubscribe_configrable_device_list_req.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class UnsubscribeConfigrableDeviceListReq extends BasicReq {


    @JSONField(name = "deviceID")
    private String deviceID;

    @JSONField(name = "module")
    private String module;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public String toString() {
        // Both declared fields are printed, in declaration order.
        return "UnsubscribeConfigrableDeviceListReq{" +
                "deviceID='" + deviceID + '\'' +
                ", module='" + module + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "unsubscribe_configrable_device_list_req";
    }
}
