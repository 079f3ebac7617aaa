/*
 * Builds the device_tt_get_dev_dbg_info_req request for a device's debug information, adding
 * module, traceId and timeout to the device id from BasicDeviceReq.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 功能描述：获取设备调试信息
 **/
public class GetDeviceDebugInfoReq extends BasicDeviceReq{
    @JSONField(name = "module")
    private String module;

    /**
     * Uses the same traceId key as EnableDeviceLogReq.
     */
    @JSONField(name = "traceId")
    private String traceId;

    @JSONField(name = "timeout")
    private int timeout;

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
        // Reads the inherited devId field directly, whereas the other requests here call
        // getDevId().
        return "GetDeviceDebugInfoReq{" +
                "devId='" + devId + '\'' +
                ", module='" + module + '\'' +
                ", traceId='" + traceId + '\'' +
                ", timeout=" + timeout +
                '}';
    }

    @Override
    protected String protocol() {
        // Protected like the mesh command request, so code outside the package reaches it only
        // through subclasses.
        return "device_tt_get_dev_dbg_info_req";
    }
}
