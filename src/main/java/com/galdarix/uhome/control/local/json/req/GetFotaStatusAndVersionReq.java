/*
 * Request body holding module, traceId and timeout values for the message that protocol() names
 * device_get_fota_status_and_version_req; the fields are written through setters and read back by
 * getters, and the device id is the inherited BasicDeviceReq field devId.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 获取设备版本信息和升级状态请求
 *
 */
public class GetFotaStatusAndVersionReq extends BasicDeviceReq {

    @JSONField(name = "module")
    private String module ;
    @JSONField(name = "traceId")
    private String traceId ;
    @JSONField(name = "timeout")
    private int timeout; //超时时长

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // devId is not declared in this class; it is the inherited field from BasicDeviceReq,
        // printed first.
        return "GetFotaStatusAndVersionReq{" +
                "devId='" + devId +'\'' +
                ", module='" + module + '\'' +
                ", traceId='" + traceId + '\'' +
                ", timeout=" + timeout +
                '}';
    }

    @Override
    protected String protocol() {
        return "device_get_fota_status_and_version_req";
    }
}
