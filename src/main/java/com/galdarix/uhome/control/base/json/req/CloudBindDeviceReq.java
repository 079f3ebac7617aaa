/*
 * Binding request carrying trace id, token, timeout, user id, mesh key, bind code with its source,
 * and device name, on top of the devId inherited from BasicDeviceReq. Every setter here stores its
 * value unchanged; only the inherited setDevId rejects an empty id. protocol() returns the fixed
 * protocol string for this request.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class CloudBindDeviceReq extends BasicDeviceReq {
    /**
     * 追踪号
     */
    @JSONField(name = "traceId")
    private String traceId;

    /**
     * 与AC交互token获取的token值
     */
    @JSONField(name = "token")
    private String token;

    /**
     * 绑定超时时间
     */
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * 用户uid
     */
    @JSONField(name = "uplusId")
    private String uplusId;

    @JSONField(name = "meshDevKey")
    private String meshDevKey;

    @JSONField(name = "bindCode")
    private long bindCode;

    @JSONField(name = "bindCodeFrom")
    private int bindCodeFrom;

    /**
     * 设备名称
     */
    @JSONField(name = "deviceName")
    private String deviceName;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Null is kept as null here. This differs from BeginUpdateRouterSsidPasswordReq.setToken,
     * which turns null into "".
     */
    public void setToken(String token) {
        this.token = token;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getMeshDevKey() {
        return meshDevKey;
    }

    public void setMeshDevKey(String meshDevKey) {
        this.meshDevKey = meshDevKey;
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public int getBindCodeFrom() {
        return bindCodeFrom;
    }

    public void setBindCodeFrom(int bindCodeFrom) {
        this.bindCodeFrom = bindCodeFrom;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        // super.toString() is not called, so devId does not appear. meshDevKey is also not part of
        // the output.
        return "CloudBindDeviceReq{" +
                "traceId=" + traceId +
                ", token=" + token +
                ", timeout=" + timeout +
                ", uplusId=" + uplusId +
                ", bindCode=" + bindCode +
                ", bindCodeFrom=" + bindCodeFrom +
                ", deviceName=" + deviceName +
                '}';
    }

    @Override
    public String protocol() {
        // Fixed protocol string for this request, independent of any field value.
        return "cloud_bind_device_req";
    }
}
