/*
 * Builds the device_tt_enable_log_req request that turns logging on or off for a device, adding
 * module, traceId, an int enable_log flag and a timeout to the device id from BasicDeviceReq.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 功能描述：设备开启、关闭日志
 **/
public class EnableDeviceLogReq extends BasicDeviceReq {
    @JSONField(name = "module")
    private String module;

    @JSONField(name = "traceId")
    private String traceId;

    /**
     * An int under the key enable_log rather than a boolean; this class attaches no meaning to
     * particular values.
     */
    @JSONField(name = "enable_log")
    private int enableLog;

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

    public int getEnableLog() {
        return enableLog;
    }

    public void setEnableLog(int enableLog) {
        this.enableLog = enableLog;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Reads the device id through getDevId and quotes the string fields.
        return "EnableDeviceLogReq{" +
                "deviceId = '" + getDevId() + '\'' +
                ", module='" + module + '\'' +
                ", traceId='" + traceId + '\'' +
                ", enableLog=" + enableLog +
                ", timeout=" + timeout +
                '}';
    }

    @Override
    public String protocol() {
        // The protocol name does not follow the class name, so code matching on it must use
        // device_tt_enable_log_req.
        return "device_tt_enable_log_req";
    }
}
