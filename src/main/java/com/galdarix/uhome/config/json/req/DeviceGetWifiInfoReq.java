/*
 * A small request body with two JSON-bound fields; protocol() overrides the BasicReq hook and
 * names it with ProtocolConst.REQ_DEVICE_GET_WIFI_INFO. The answer parses into
 * DeviceGetWifiInfoResp.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Asks a device on the LAN for the Wi-Fi it uses, to fill in the password
 * (device_get_wifi_info_req).
 */
public class DeviceGetWifiInfoReq extends BasicReq {

    @JSONField(name = "module")
    private String module;

    /**
     * Primitive int, so it is sent as 0 if never set.
     */
    @JSONField(name = "timeout")
    private int timeout;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "DeviceGetWifiInfoReq{" +
                "module='" + module + '\'' +
                ", timeout=" + timeout +
                '}';
    }

    /**
     * Returns a fixed constant, so every instance uses the same protocol name.
     */
    @Override
    protected String protocol() {
        return ProtocolConst.REQ_DEVICE_GET_WIFI_INFO;
    }
}
