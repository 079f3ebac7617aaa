/*
 * Callback interface with one method, called with no arguments once an initialization finishes.
 */
package com.galdarix.uhome.uplus.nebula;

public interface NebulaInitListener {
    void onInitializeComplete();
}
