/*
 * Request tagged device_wakeup_req with devId, timeout and module fields; field for field it
 * matches DeviceSleepReq and DeviceWakeUpV2Req, yet each class declares its own copies, so
 * changing a key here leaves the others unchanged.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class DeviceWakeUpReq extends BasicReq {

    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "module")
    private String module;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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
        return "DeviceWakeUpReq{" +
                "devId='" + devId + '\'' +
                ", timeout=" + timeout +
                ", module='" + module + '\'' +
                '}';
    }

    /**
     * Beyond the class itself, this tag is the only value that separates this request from
     * DeviceWakeUpV2Req, which returns device_wakeup_v2_req.
     */
    @Override
    public String protocol() {
        return "device_wakeup_req";
    }
}
