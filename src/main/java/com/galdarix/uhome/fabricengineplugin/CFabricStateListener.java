/*
 * Callback contract for changes in a named fabric's state.
 */
package com.galdarix.uhome.fabricengineplugin;

import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;

public interface CFabricStateListener {
    void onFabricStateChange(String fabricName, FabricState fabricState);
}
