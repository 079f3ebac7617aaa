/*
 * Holds the settings for one scan: an optional Zigbee device request, a timeout listener and a
 * completion callback, assembled through the nested Builder. Each builder setter overwrites its
 * field and returns the builder for chaining. Any field that is never set stays null. build copies
 * the current values into a new ScanConfig whose fields are final, so one builder can produce
 * several configs.
 */
package com.galdarix.uhome.usdk.scanner;

import com.galdarix.uhome.search.request.DeviceRequest;
import com.galdarix.uhome.usdk.base.api.ICallback;

public class ScanConfig {

    private final DeviceRequest zigbeeFilter;
    private final IOnScanTimeoutListener timeoutListener;
    private final ICallback<Void> callback;

    private ScanConfig(Builder builder) {
        zigbeeFilter = builder.zigbeeFilter;
        callback = builder.callback;
        timeoutListener = builder.timeoutListener;
    }

    public DeviceRequest getZigbeeFilter() {
        return zigbeeFilter;
    }

    public IOnScanTimeoutListener getTimeoutListener() {
        return timeoutListener;
    }

    public ICallback<Void> getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        // Only the Zigbee request is printed; the listener and callback are left out.
        return "ScanConfig{"
                + "zigbeeFilter=" + zigbeeFilter
                + '}';
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private DeviceRequest zigbeeFilter;
        private ICallback<Void> callback;
        private IOnScanTimeoutListener timeoutListener;

        private Builder() {
        }

        /**
         * Each call replaces any earlier Zigbee request. The five arguments are passed to
         * DeviceRequest in the order given, with soGetRouterTimeout passed through unconverted.
         */
        public Builder zigbee(String privateCloudURL,
                              String traceId, String uPlusId, String appId, int soGetRouterTimeout) {
            zigbeeFilter = new DeviceRequest(privateCloudURL, traceId, uPlusId, appId, soGetRouterTimeout);
            return this;
        }

        public Builder timeoutListener(IOnScanTimeoutListener timeoutListener) {
            this.timeoutListener = timeoutListener;
            return this;
        }

        public Builder callback(ICallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(this);
        }

    }
}
