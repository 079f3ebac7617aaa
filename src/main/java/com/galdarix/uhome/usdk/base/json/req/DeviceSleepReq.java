/*
 * Request tagged enter_sleep_mode_req carrying a devId, an int timeout and a module, each under
 * the JSON key its annotation names. It has the same fields and keys as the two wake-up requests,
 * so only the class and the tag from protocol() tell them apart.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class DeviceSleepReq extends BasicReq {

    @JSONField(name = "devId")
    private String devId;

    /**
     * Defaults to 0 when setTimeout is never called.
     */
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
        return "DeviceSleepReq{" +
                "devId='" + devId + '\'' +
                ", timeout=" + timeout +
                ", module='" + module + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "enter_sleep_mode_req";
    }
}
