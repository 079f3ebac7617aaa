/*
 * Reports the proxy node's unicast address to a configuration listener.
 */
package com.galdarix.uhome.mesh.bridge;

public interface IConfigCallback {
    void onGetProxyUnicast(int unicast);
}
