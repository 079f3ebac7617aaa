/*
 * Request message body carrying a timeout, a module string and an integer element address, each
 * tied to a JSON key by its JSONField annotation and filled through plain setters before sending;
 * protocol() supplies the fixed message name device_get_version_req.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 获取设备软硬件版本请求
 */
public class GetDeviceVersionInfoReq extends BasicDeviceReq {

    @JSONField(name = "timeout")
    private int timeout;
    @JSONField(name = "module")
    private String module;

    @JSONField(name = "elementAddr")
    private int elementAddr;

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

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    @Override
    public String toString() {
        return "GetDeviceVersionInfoReq{" +
                "timeout=" + timeout +
                ", module='" + module + '\'' +
                ", elementAddr='" + elementAddr + '\'' +
                '}';
    }

    /**
     * Returns a constant, so every instance reports the same message name whatever its field
     * values are.
     */
    @Override
    public String protocol() {
        return "device_get_version_req";
    }
}
