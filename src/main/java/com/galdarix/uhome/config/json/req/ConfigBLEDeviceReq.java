/*
 * Builds the request that gives a BLE module its configuration data, carrying module name, trace
 * ID, BLE device ID, a timeout in seconds and the cloud registration result. Each field is
 * serialized under its JSONField key, and protocol names the message type. The setters store
 * values without checks.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * sdk 发配网数据给到ble 模块，ble 则连接路由器，发包给平台。
 */

public class ConfigBLEDeviceReq extends BasicReq {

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
     * ble 设备id
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;

    /**
     * 超时时间（单位：S）
     */
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * 云端的绑定状态
     */
    @JSONField(name = "device_register_result")
    private String deviceRegisterResult;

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

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getDeviceRegisterResult() {
        return deviceRegisterResult;
    }

    /**
     * The cloud result is stored as a String under the snake_case key device_register_result,
     * unlike the camelCase keys of the other fields.
     */
    public void setDeviceRegisterResult(String deviceRegisterResult) {
        this.deviceRegisterResult = deviceRegisterResult;
    }

    /**
     * This class does not override toString, so logs show whatever BasicReq prints.
     */
    @Override
    protected String protocol() {
        return "config_ble_device_req";
    }
}
