/*
 * Declaration order fixes the ordinals: UnLoad 0, Loading 1, Loaded 2.
 */
package com.galdarix.uhome.upshadow.common.unify

enum class PluginState{
    UnLoad, Loading, Loaded
}
