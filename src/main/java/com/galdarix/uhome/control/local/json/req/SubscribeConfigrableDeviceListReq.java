/*
 * Request body for subscribing to the configrable device list, extending BasicReq rather than
 * BasicDeviceReq, with an active-search flag, a device id and a module; protocol() returns
 * subscribe_configrable_device_list_req.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class SubscribeConfigrableDeviceListReq extends BasicReq {

    /**
     * The boolean is named isActiveSearch, so its accessors are isActiveSearch() and
     * setActiveSearch(), the usual bean form for a boolean property.
     */
    @JSONField(name = "isActiveSearch")
    private boolean isActiveSearch;

    @JSONField(name = "deviceID")
    private String deviceID;

    @JSONField(name = "module")
    private String module;

    public boolean isActiveSearch() {
        return isActiveSearch;
    }

    public void setActiveSearch(boolean activeSearch) {
        isActiveSearch = activeSearch;
    }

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
        return "SubscribeConfigrableDeviceListReq{" +
                "isActiveSearch=" + isActiveSearch +
                ", deviceID='" + deviceID + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "subscribe_configrable_device_list_req";
    }
}
