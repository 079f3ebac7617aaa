/*
 * A request body with four JSON-bound fields set through the setters; protocol() overrides the
 * BasicReq hook and names the request with ProtocolConst.REQ_GET_ROUTER_INFO.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Reads the router information from the connected device (get_router_info_req).
 */
public class GetRouterInfoReq extends BasicReq {

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "traceId")
    private String traceId;

    /**
     * Primitive int, so it is sent as 0 when the caller never sets it.
     */
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * A plain string sent under the key token; nothing here checks that it is present.
     */
    @JSONField(name = "token")
    private String token;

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

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints all four fields, with the strings in quotes.
        return "GetRouterInfoReq{" +
                "module='" + module + '\'' +
                ", traceId='" + traceId + '\'' +
                ", timeout=" + timeout +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * Returns a fixed constant, so every instance goes out under the same protocol name.
     */
    @Override
    protected String protocol() {
        return ProtocolConst.REQ_GET_ROUTER_INFO;
    }
}
