/*
 * Wake-up request tagged device_wakeup_v2_req, holding the same devId, timeout and module fields
 * as DeviceWakeUpReq under the same JSON keys.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class DeviceWakeUpV2Req extends BasicReq {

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
        return "DeviceWakeUpV2Req{" +
                "devId='" + devId + '\'' +
                ", timeout=" + timeout +
                ", module='" + module + '\'' +
                '}';
    }

    /**
     * Keep this tag distinct from device_wakeup_req: the two classes have the same shape, and
     * toString() differs only in the class name it prints.
     */
    @Override
    public String protocol() {
        return "device_wakeup_v2_req";
    }
}
