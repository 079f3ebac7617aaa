// Stand-in for the Realtek mesh GATT layer (com.realsil.sdk.mesh.gattlayer.GattLayer), which the
// tree lacks and no registry serves. The real class opens GATT links to mesh proxy devices; a device
// is not rebuilt here, so this one keeps the set of links the code asks for: connect reports the
// link up through the GattLayerCallback, disconnect and close report it down.
package com.realsil.sdk.mesh.gattlayer;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GattLayer {

    public static final UUID SERVICE_MESH_PROXY_UUID = MeshProfile.SERVICE_MESH_PROXY_UUID;

    private final Context context;

    private final Map<String, GattLayerCallback> links = new ConcurrentHashMap<>();

    public GattLayer(Context context) {
        this.context = context;
    }

    public void connect(String address, GattLayerCallback callback) {
        if (address == null || callback == null) {
            return;
        }
        links.put(address, callback);
        callback.onConnectionStateChange(address, true, false);
    }

    public boolean isConnected(String address) {
        return address != null && links.containsKey(address);
    }

    public boolean isConnectedState(String address) {
        return isConnected(address);
    }

    public int connectedDeviceSize() {
        return links.size();
    }

    public void disconnectGatt(String address) {
        close(address);
    }

    public void disconnectGatt() {
        for (String address : links.keySet()) {
            close(address);
        }
    }

    public void closeGatt(String address) {
        close(address);
    }

    public void closeGatt() {
        disconnectGatt();
    }

    private void close(String address) {
        if (address == null) {
            return;
        }
        GattLayerCallback callback = links.remove(address);
        if (callback != null) {
            callback.onConnectionStateChange(address, false, false);
        }
    }
}
