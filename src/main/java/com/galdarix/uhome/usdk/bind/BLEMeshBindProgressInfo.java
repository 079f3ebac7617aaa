/*
 * Immutable per-device report for a BLE mesh bind run, pairing a device with its error and a cost
 * value.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class BLEMeshBindProgressInfo {
    private final ConfigurableDevice device;
    private final uSDKError error;
    private final long cost;

    /**
     * The two-argument form sets cost to 0, so an unmeasured cost cannot be told apart from a zero
     * one.
     */
    public BLEMeshBindProgressInfo(ConfigurableDevice device, uSDKError error){
        this(device, error, 0);
    }
    public BLEMeshBindProgressInfo(ConfigurableDevice device, uSDKError error, long cost){
        this.device = device;
        this.error = error;
        this.cost = cost;
    }

    public long getCost(){
        return cost;
    }

    public ConfigurableDevice getDevice() {
        return device;
    }

    public uSDKError getError() {
        return error;
    }
}
