/*
 * Request for a bind result. It holds module, timeout, token, bind code and source, trace id, the
 * last bts value with an offset, and an int protocol, on top of devId. Fields with an m prefix are
 * sent under keys without it, because @JSONField names them module, timeout, token and traceId.
 * setDevId is overridden so it no longer performs BasicDeviceReq's empty check.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class CloudGetDeviceBindResultReq extends BasicDeviceReq {
    /**
     * 业务模块名
     */
    @JSONField(name = "module")
    private String mModule;

    /**
     * 超时时间
     */
    @JSONField(name = "timeout")
    private int mTimeout;

    /**
     * token，与AC交互token获取的token值
     */
    @JSONField(name = "token")
    private String mToken;

    @JSONField(name = "bindCode")
    private long bindCode;

    @JSONField(name = "bindCodeFrom")
    private int bindCodeFrom;

    /**
     * 追踪号
     */
    @JSONField(name = "traceId")
    private String mTraceId;

    /**
     * 上一次拉去bts
     */
    @JSONField(name = "lastBts")
    private long lastBts;

    /**
     * bts偏移量
     */
    @JSONField(name = "btsOffset")
    private long btsOffset;

    /**
     * 协议
     */
    @JSONField(name = "protocol")
    private int protocol;

    /**
     * Writes the protected field directly instead of calling super.setDevId, so a null or empty id
     * is accepted without an exception.
     */
    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getModule() {
        return mModule;
    }

    public void setModule(String module) {
        this.mModule = module;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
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

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public long getLastBts() {
        return lastBts;
    }

    public void setLastBts(long lastBts) {
        this.lastBts = lastBts;
    }

    public long getBtsOffset() {
        return btsOffset;
    }

    public void setBtsOffset(long btsOffset) {
        this.btsOffset = btsOffset;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // Lists the m-prefixed fields by their Java names. devId, lastBts and btsOffset are not
        // printed.
        return "CloudGetDeviceBindResultReq{" +
                "mModule='" + mModule + '\'' +
                ", mTimeout=" + mTimeout +
                ", mToken='" + mToken + '\'' +
                ", bindCode=" + bindCode +
                ", bindCodeFrom=" + bindCodeFrom +
                ", mTraceId='" + mTraceId + '\'' +
                ", protocol=" + protocol +
                '}';
    }

    @Override
    public String protocol() {
        // Fixed protocol string for this request, distinct from the int protocol field.
        return "cloud_get_device_bind_result_req";
    }
}
