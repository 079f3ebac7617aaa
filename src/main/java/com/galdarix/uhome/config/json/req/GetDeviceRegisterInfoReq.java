/*
 * Builds the request for a device's registration information over BLE, carrying module name, trace
 * ID, BLE MAC, a challenge code and a timeout in seconds, each under its JSONField key. The
 * setters store values without checks, and protocol names the message type.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class GetDeviceRegisterInfoReq extends BasicReq {
    /**
     * 模块名称
     */
    @JSONField(name = "module")
    private String module;

    /**
     * 跟踪ID（UUID字符串），对应回调通知的sn字段（非必填）
     */
    @JSONField(name = "traceId")
    private String traceId;
    /**
     * bleDevId:蓝牙地址（MAC地址）
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;
    /**
     * challengeCode1:请求码
     */
    @JSONField(name = "challengeCode1")
    private String challengeCode1;

    /**
     * 超时时间(单位：s)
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

    public String getChallengeCode1() {
        return challengeCode1;
    }

    /**
     * The challenge code is sent as given, with no format or null check.
     */
    public void setChallengeCode1(String challengeCode1) {
        this.challengeCode1 = challengeCode1;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The timeout is counted in seconds. Zero or negative values are not rejected here.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    protected String protocol() {
        // This class keeps the inherited toString.
        return "get_device_register_info_req";
    }
}
