/*
 * Holds the fields of a request tagged busi_transfer_req: a businType, an int timeout, a traceId,
 * an arbitrary payload object and a module, each written under the JSON key its annotation names.
 * Callers fill it through the setters, protocol() returns the fixed tag, and toString() prints
 * every field.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class BusiTransferReq extends BasicReq {

    @JSONField(name = "businType")
    private String businType;

    /**
     * Plain int, so a timeout that is never set reads as 0.
     */
    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "traceId")
    private String traceId;

    /**
     * Typed as Object so any value can be carried here; nothing in this class checks or converts
     * what is stored.
     */
    @JSONField(name = "payload")
    private Object payload;

    @JSONField(name = "module")
    private String module;

    public String getBusinType() {
        return businType;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Strings are wrapped in single quotes while timeout and payload are not; payload shows
     * through its own toString(), and an unset string prints as 'null'.
     */
    @Override
    public String toString() {
        return "BusiTransferReq{" +
                "businType='" + businType + '\'' +
                ", timeout=" + timeout +
                ", traceId='" + traceId + '\'' +
                ", payload=" + payload +
                ", module='" + module + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "busi_transfer_req";
    }
}
