/*
 * Builds the request that sends simple configuration parameters to a BLE module: module name,
 * trace ID, BLE device ID, device ID and a timeout in seconds, each serialized under its JSONField
 * key. protocol names the message type for BasicReq. None of the setters validate their input, so
 * nulls and a zero or negative timeout pass through unchanged. toString prints the BasicReq text
 * followed by this class's own fields.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 下发配网信息请求
 */
public class BleCfgSetSimpleParamReq extends BasicReq {
    /**
     * 模块名称
     */
    @JSONField(name = "module")
    private String module;
    /**
     * 跟踪ID
     */
    @JSONField(name = "traceId")
    private String traceId;
    /**
     * 模组设备ID（MAC地址字符串）
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;
    /**
     * 设备ID
     */
    @JSONField(name = "devId")
    private String devId;
    /**
     * 超时时间(单位:s)
     */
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

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The value is stored as given, with no range check; it is counted in seconds.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // super.toString() is joined directly before "module=" with no separator, so the parent
        // text and the first field run together in logs.
        return "BleCfgSetSimpleParamReq{" +
                super.toString() +
                "module=" + module +
                ", traceId=" + traceId +
                ", bleDevId=" + bleDevId +
                ", devId=" + devId +
                ", timeout=" + timeout +
                '}';
    }

    @Override
    public String protocol() {
        // This name selects the message type. Changing it sends a different command.
        return "ble_config_set_simple_param_req";
    }
}
