/*
 * Bundles the identifiers and timeout for one device request with a callback that is set later.
 * Every field except the callback is final and fixed by the constructor; the callback alone can be
 * replaced, or left null.
 */
package com.galdarix.uhome.search.request;

import com.galdarix.uhome.usdk.base.api.ICallback;

public class DeviceRequest {

    private final String deviceId;

    private final String traceId;

    private final String uPlusId;

    private final String productCode;

    private final int timeout;

    /**
     * Not taken by the constructor, so it stays null until setCallback is called; the Void type
     * means a success result carries no value.
     */
    private ICallback<Void> callback;

    /**
     * Stores each argument as given, with no null or range checks; the unit of timeout is not set
     * by this class.
     */
    public DeviceRequest(String deviceId, String traceId, String uPlusId, String productCode, int timeout) {
        this.deviceId = deviceId;
        this.traceId = traceId;
        this.uPlusId = uPlusId;
        this.productCode = productCode;
        this.timeout = timeout;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getUPlusId() {
        return uPlusId;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getTimeout() {
        return timeout;
    }

    public ICallback<Void> getCallback() {
        return callback;
    }

    public void setCallback(ICallback<Void> callback) {
        this.callback = callback;
    }

    /**
     * Includes the callback through its own toString, which prints null when none has been set.
     */
    @Override
    public String toString() {
        return "{" +
                "deviceId='" + deviceId + '\'' +
                ", traceId='" + traceId + '\'' +
                ", uPlusId='" + uPlusId + '\'' +
                ", productCode='" + productCode + '\'' +
                ", timeout=" + timeout +
                ", callback=" + callback +
                '}';
    }
}
