/*
 * Forms the config_device_by_one_key_connect_req request, extending BasicReq rather than
 * BasicDeviceReq, so the devices involved are named by routerDeviceID and the devices list.
 * Timeout, smartlinkSendTime and module complete the request, each under its annotated key.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

import java.util.List;

/**
 * 功能描述：设备一键配网
 **/
public class ConfigDeviceByOneKeyConnectReq extends BasicReq {
    @JSONField(name = "routerDeviceID")
    private String routerDeviceID;
    /**
     * The setter stores the list reference as given, without copying, so later changes to the
     * caller's list show up in this request; null is accepted.
     */
    @JSONField(name = "devices")
    private List<String> devices;
    @JSONField(name = "smartlinkSendTime")
    private int smartlinkSendTime;
    @JSONField(name = "timeout")
    private int timeout;
    @JSONField(name = "module")
    private String module;

    public String getRouterDeviceID() {
        return routerDeviceID;
    }

    public void setRouterDeviceID(String routerDeviceID) {
        this.routerDeviceID = routerDeviceID;
    }

    public List<String> getDevices() {
        return devices;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public int getSmartlinkSendTime() {
        return smartlinkSendTime;
    }

    public void setSmartlinkSendTime(int smartlinkSendTime) {
        this.smartlinkSendTime = smartlinkSendTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so a null list shows as null and an empty one
        // as [].
        return "ConfigDeviceByOneKeyConnectReq{" +
               "routerDeviceID='" + routerDeviceID + '\'' +
               ", devices=" + devices +
               ", smartlinkSendTime=" + smartlinkSendTime +
               ", timeout=" + timeout +
               ", module='" + module + '\'' +
               '}';
    }

    @Override
    public String protocol() {
        return "config_device_by_one_key_connect_req";
    }
}
