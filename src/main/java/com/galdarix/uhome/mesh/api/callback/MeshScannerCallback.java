/*
 * Adapts the bridge scanner callback to simpler hooks. The final four-argument methods drop
 * providerUUID and oobInfo and forward to empty three-argument versions, so subclasses override
 * only those.
 */
package com.galdarix.uhome.mesh.api.callback;

import com.galdarix.uhome.mesh.bridge.IScannerCallback;

public abstract class MeshScannerCallback implements IScannerCallback {

    public void onProxyDeviceFound(String address, String name, int unicast) {
    }

    @Override
    public final void onProxyDeviceFound(String address, String name, int unicast, byte[] providerUUID) {
        onProxyDeviceFound(address, name, unicast);
    }

    public void onUnProvDeviceFound(String bleAddress, String name, byte[] uuid) {
    }

    @Override
    public final void onUnProvDeviceFound(String address, String name, byte[] uuid, byte[] oobInfo) {
        onUnProvDeviceFound(address, name, uuid);
    }
}
