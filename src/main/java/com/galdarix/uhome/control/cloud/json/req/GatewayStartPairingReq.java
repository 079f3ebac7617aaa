/*
 * Builds the request that starts binding on a gateway, named gateway_start_pairing_req. It sends
 * the gateway's devId, a timeout, the factory id, a device-side random code, the bound sub-device
 * card info and an extension string.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 网关启动绑定请求(json)
 *
 */
public class GatewayStartPairingReq extends BasicDeviceReq {
    /**
     * 设备ID
     */
    @JSONField(name = "devId")
    private String devId;

    /**
     * 功能超时时间
     */
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * 设备出厂唯一标识
     */
    @JSONField(name = "upid")
    private String upid;

    /**
     * 设备端加密 随机密码
     */
    @JSONField(name = "upCodeT")
    private String upCodeT;

    /**
     * 绑定子设备静态卡信息
     */
    @JSONField(name = "bindSn")
    private String bindSn;

    /**
     * 扩展字段
     */
    @JSONField(name = "extendInfo")
    private String extendInfo;

    /**
     * This class declares its own private devId, and the getter and setter are overridden to use
     * it. Inherited code that calls getDevId gets this value, but code that reads the inherited
     * devId field directly does not see what setDevId stores here.
     */
    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Defaults to 0 when never set.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getUpCodeT() {
        return upCodeT;
    }

    public void setUpCodeT(String upCodeT) {
        this.upCodeT = upCodeT;
    }

    public String getBindSn() {
        return bindSn;
    }

    public void setBindSn(String bindSn) {
        this.bindSn = bindSn;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * Public override of protocol; the name must stay exactly as written.
     */
    @Override
    public String protocol() {
        return "gateway_start_pairing_req";
    }
}
