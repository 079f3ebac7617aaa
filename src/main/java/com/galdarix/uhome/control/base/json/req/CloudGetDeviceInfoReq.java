/*
 * Request carrying a timeout, a query count and a trace id on top of the inherited devId. Setters
 * store values unchanged, and protocol() returns the fixed protocol string.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class CloudGetDeviceInfoReq extends BasicDeviceReq {
    /**
     * 超时时间
     */
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * 查询cu次数
     */
    @JSONField(name = "queryNum")
    private int queryNum;

    /**
     * 追踪号
     */
    @JSONField(name = "traceId")
    private String traceId;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // super.toString() is not called, so devId does not appear in this text.
        return "CloudGetDeviceInfoReq{" +
                "timeout=" + timeout +
                ", queryNum=" + queryNum +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "cloud_get_device_info_req";
    }
}
