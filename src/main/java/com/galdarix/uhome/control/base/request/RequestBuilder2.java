/*
 * Base class for fluent request builders. It holds the device id, token, timeout, ability ids,
 * trace and control service that AsyncDeviceTask copies at construction. Each setter returns this
 * cast to B so calls chain on the concrete builder type, and producing the result is left to
 * subclasses through Builder.
 */
package com.galdarix.uhome.control.base.request;

import com.galdarix.library.sumhttp.request.Builder;
import com.galdarix.uhome.trace.api.Trace;

import java.util.List;

public abstract class RequestBuilder2<B extends RequestBuilder2, T> implements Builder<T> {

    protected String       deviceId;
    protected String       token;
    /**
     * Stays 0 unless setTimeout is called; no default is applied here.
     */
    protected int          timeout;
    protected List<Integer> abilityIds;
    protected Trace        trace;
    /**
     * AsyncDeviceTask reads this service's deviceMap, so it must be set before such a task is
     * built.
     */
    protected BaseControlService option;

    protected RequestBuilder2() {
    }

    /**
     * The unchecked cast only holds when a subclass names itself as B, as ControlRequestBuilder
     * does; otherwise the caller gets a ClassCastException when the result is used as B.
     */
    @SuppressWarnings("unchecked")
    public B setDeviceId(String devId) {
        this.deviceId = devId;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setToken(String token) {
        this.token = token;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setTimeout(int timeout) {
        this.timeout = timeout;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setAbilityIds(List<Integer> abilityIds) {
        this.abilityIds = abilityIds;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setTrace(Trace trace) {
        this.trace = trace;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setOption(BaseControlService option) {
        this.option = option;
        return (B) this;
    }

}
