/*
 * Listener for proxy connect and disconnect by address, and for IV index changes.
 */
package com.galdarix.uhome.mesh.api.callback;

public interface MeshNetworkCallback {
    void onProxyConnected(String address);

    void onProxyDisConnected(String address);

    void onIvIndexUpdate(long ivIndex);
}
