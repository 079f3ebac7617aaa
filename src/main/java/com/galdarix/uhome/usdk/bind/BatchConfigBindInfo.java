/*
 * Carries the settings for a batch bind: Wi-Fi credentials, a trace id, the devices to bind, a
 * per-device timeout and a BLE pool size. The Builder collects values with defaults of 30 for the
 * per-device timeout and 5 for the pool size, and build() derives the overall timeout before the
 * instance copies everything into final fields. rebuild() returns a Builder filled from this
 * instance through a private constructor, so a changed copy can be made.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.List;

public class BatchConfigBindInfo extends BaseBindInfo<BatchConfigBindInfo.Builder> {

    private final String traceId;

    private final String ssid;
    private final String bssid;
    private final String password;

    private final List<ConfigurableDevice> devices;//需绑定的设备

    private final int timeoutPer;
    private final int blePoolSize;

    private BatchConfigBindInfo(Builder builder) {
        super(builder);
        this.traceId = builder.traceId;
        this.ssid = builder.ssid;
        this.bssid = builder.bssid;
        this.password = builder.password;
        this.devices = builder.devices;
        this.timeoutPer = builder.timeoutPer;
        this.blePoolSize = builder.blePoolSize;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getPassword() {
        return password;
    }

    public String getTraceId() {
        return traceId;
    }

    public List<ConfigurableDevice> getDevices() {
        return devices;
    }

    public int getTimeoutPer() {
        return timeoutPer;
    }

    public int getBlePoolSize() {
        return blePoolSize;
    }

    /**
     * Overridden only to call the parent, so the result is the same as BindConfig's.
     */
    @Override
    public TraceNode getAppCsNode() {
        return super.getAppCsNode();
    }

    @Override
    public BatchConfigBindInfo.Builder rebuild() {
        return new BatchConfigBindInfo.Builder(this);
    }

    public static final class Builder extends BaseBindInfoBuilder<Builder, BatchConfigBindInfo> {
        private String traceId;
        private String ssid;
        private String bssid;
        private String password;

        private List<ConfigurableDevice> devices;//需绑定的设备

        private int timeoutPer = 30;
        private int blePoolSize = 5;

        public Builder() {
        }

        /**
         * Copies each field straight from the instance; the devices list is the same object, not a
         * copy, so edits to it show in both.
         */
        private Builder(BatchConfigBindInfo bindInfo) {
            super(bindInfo);
            this.ssid = bindInfo.ssid;
            this.bssid = bindInfo.bssid;
            this.password = bindInfo.password;
            this.devices = bindInfo.devices;
            this.traceId = bindInfo.traceId;
            this.blePoolSize = bindInfo.blePoolSize;
            this.timeoutPer = bindInfo.timeoutPer;
        }

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder bssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder blePoolSize(int blePoolSize) {
            this.blePoolSize = blePoolSize;
            return this;
        }

        public Builder devices(List<ConfigurableDevice> devices) {
            this.devices = devices;
            return this;
        }

        public Builder timeoutPer(int timeoutPer) {
            this.timeoutPer = timeoutPer;
            return this;
        }

        @Override
        public BatchConfigBindInfo build() {
            // 未指定总超时时按设备数乘以单台超时计算
            if (mTimeout <= 0) {
                // A non-positive total is replaced by device count times timeoutPer, e.g. 4
                // devices at 30 gives 120; a null or empty list leaves 0.
                mTimeout = devices != null && devices.size() > 0 ? devices.size() * this.timeoutPer : 0;
            }
            // The total is then clamped to 600, whether derived or set directly: 25 devices at the
            // default 30 would give 750 and becomes 600. A positive total already in the builder
            // is kept apart from this clamp.
            if (mTimeout > 5 * 60 * 2) {
                mTimeout = 5 * 60 * 2;
            }
            return new BatchConfigBindInfo(this);
        }
    }
}
