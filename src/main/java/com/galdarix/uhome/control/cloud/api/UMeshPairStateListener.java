package com.galdarix.uhome.control.cloud.api;

/**
 * Single-method interface, so it can be supplied as a lambda.
 */
public interface UMeshPairStateListener {

    /**
     * @param device
     * @param state 配网状态
     */
    void deviceDidUpdateUMeshPairState(CloudDevice device, int state);
}
