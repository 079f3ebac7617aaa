/*
 * Request tagged device_get_all_alarm_cache_req that adds element and proxy addresses, module,
 * traceId and timeout to BasicDeviceReq. Its fields match GetCachePropertyReq exactly; only the
 * tag differs.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class GetCacheAlarmReq extends BasicDeviceReq {


    /**
     * Primitive int, so an address that is never set is sent as 0 rather than left out.
     */
    @JSONField(name = "elementAddr")
    private int elementAddr;

    @JSONField(name = "proxyAddr")
    private int proxyAddr;

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "traceId")
    private String traceId;

    /**
     * No unit is fixed in this class. An unset timeout holds 0.
     */
    @JSONField(name = "timeout")
    private int timeout;


    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public int getProxyAddr() {
        return proxyAddr;
    }

    public void setProxyAddr(int proxyAddr) {
        this.proxyAddr = proxyAddr;
    }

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

    /**
     * No toString override here, so logging shows only what the superclass prints.
     */
    @Override
    public String protocol() {
        return "device_get_all_alarm_cache_req";
    }


}
