/*
 * Forwards proxy connect and disconnect events of the mesh SDK's RtkMeshManagerCallback to the
 * IMeshCallback set through setMeshCallback, logging each event first. One instance is created
 * lazily by the holder class, and events that arrive while no callback is set are logged and
 * dropped.
 */
package com.galdarix.uhome.mesh.bridge;

import com.galdarix.library.common.logger.uSDKLogger;
import com.realsil.sdk.mesh.RtkMeshManagerCallback;

/**
 * Hands the proxy link events of RtkMeshManager to the mesh callback the SDK set, as
 * RtkCoreMeshCallbackWrapper does for the stack's events.
 */
public class RtkMeshManagerCallbackWrapper extends RtkMeshManagerCallback {

    /**
     * volatile so a callback set on one thread is seen by whichever thread delivers the events.
     */
    private volatile IMeshCallback meshCallback;

    private static class InstanceHolder {
        private static final RtkMeshManagerCallbackWrapper INSTANCE = new RtkMeshManagerCallbackWrapper();
    }

    private RtkMeshManagerCallbackWrapper() {
    }

    public static RtkMeshManagerCallbackWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void setMeshCallback(IMeshCallback callback) {
        this.meshCallback = callback;
    }

    @Override
    public void onProxyDeviceConnected(String deviceAddress) {
        uSDKLogger.d("RTK onProxyDeviceConnected %s", deviceAddress);
        // Reading the field once into a local keeps a concurrent set to null from striking between
        // the check and the call.
        IMeshCallback callback = meshCallback;
        if (callback != null) {
            callback.onProxyConnected(deviceAddress);
        }
    }

    @Override
    public void onProxyDeviceDisconnected(String deviceAddress, boolean initiative) {
        uSDKLogger.d("RTK onProxyDeviceDisconnected %s initiative %b", deviceAddress, initiative);
        IMeshCallback callback = meshCallback;
        if (callback != null) {
            // The initiative flag is only logged; the callback gets the address alone.
            callback.onProxyDisConnected(deviceAddress);
        }
    }
}
