/*
 * Receives each newly calculated FabricState that differs from the cached one.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric;

public interface IFabricStateListener {
    void onStateChanged(FabricState state);
}
