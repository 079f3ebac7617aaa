/*
 * Carries one trace record from the cloud channel. Four string fields (traceId, bid, bname,
 * subSys), a long span and an int code are read from their JSON keys, and getNotifyHandler sends
 * the record to a new CloudTraceHandler. toString prints all six fields before the parent's.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.CloudTraceHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * A trace record from the cloud channel (cloud_trace_cb_notify).
 */
public class CloudTraceCbNotify extends BasicNotify {

    /**
     * traceId uses the same "traceId" key as the field of that name in BleMeshSelfNodeInfoReq.
     */
    @JSONField(name = "traceId")
    private String traceId;

    @JSONField(name = "bid")
    private String bid;

    @JSONField(name = "bname")
    private String bname;

    @JSONField(name = "subSys")
    private String subSys;

    /**
     * span is a long here, while DeviceAttrReadResp and DeviceOperResp hold span as a String. code
     * is likewise an int here but a String in those answers.
     */
    @JSONField(name = "span")
    private long span;

    @JSONField(name = "code")
    private int code;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getSubSys() {
        return subSys;
    }

    public void setSubSys(String subSys) {
        this.subSys = subSys;
    }

    public long getSpan() {
        return span;
    }

    public void setSpan(long span) {
        this.span = span;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new CloudTraceHandler();
    }

    @Override
    public String toString() {
        return "CloudTraceCbNotify{" +
                "traceId='" + traceId + '\'' +
                ", bid='" + bid + '\'' +
                ", bname='" + bname + '\'' +
                ", subSys='" + subSys + '\'' +
                ", span=" + span +
                ", code=" + code +
                ", " + super.toString() +
                '}';
    }
}
