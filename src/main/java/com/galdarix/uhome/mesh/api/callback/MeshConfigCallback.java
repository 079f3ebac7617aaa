/*
 * Base class whose proxy-unicast hook does nothing unless a subclass overrides it.
 */
package com.galdarix.uhome.mesh.api.callback;

public abstract class MeshConfigCallback {
    public void onGetProxyUnicast(int unicast) {
    }
}
