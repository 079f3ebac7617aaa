/*
 * Proxy connect, disconnect and IV index change events for the listener given to
 * IMesh.setMeshCallback.
 */
package com.galdarix.uhome.mesh.bridge;

public interface IMeshCallback {

    void onProxyConnected(String address);

    void onProxyDisConnected(String address);

    void onIvIndexUpdate(long newiv);

}
