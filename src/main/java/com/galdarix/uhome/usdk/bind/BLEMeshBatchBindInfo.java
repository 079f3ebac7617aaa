/*
 * Holds the settings for binding several BLE mesh devices in one run: a device list, a timeout
 * interval and an optional trace node. Values are set on the nested Builder and copied once into
 * final fields by build(), so an instance cannot be changed afterwards. It does not use the
 * BaseBindInfo builder chain that the other bind info types share.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.List;

/**
 * BLEMesh设备批量绑定
 */
public class BLEMeshBatchBindInfo {

    private final List<ConfigurableDevice> devices;

    private final int timeoutInterval;

    private final TraceNode csNode;

    private BLEMeshBatchBindInfo(Builder builder) {
        this.devices = builder.devices;
        this.csNode = builder.csNode;
        this.timeoutInterval = builder.timeoutInterval;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public List<ConfigurableDevice> getDevices() {
        return devices;
    }

    public TraceNode getCsNode() {
        return csNode;
    }

    public static class Builder {

        /**
         * Used when timeoutInterval() is never called; any int is accepted, including zero or
         * negative.
         */
        private int timeoutInterval = 30;

        private List<ConfigurableDevice> devices;

        private TraceNode csNode = null;

        public Builder timeoutInterval(int timeoutInterval) {
            this.timeoutInterval = timeoutInterval;
            return this;
        }

        public Builder devices(List<ConfigurableDevice> devices) {
            this.devices = devices;
            return this;
        }

        public Builder csNode(TraceNode csNode) {
            this.csNode = csNode;
            return this;
        }

        public BLEMeshBatchBindInfo build() {
            return new BLEMeshBatchBindInfo(this);
        }
    }
}
