/*
 * Callback delivering a PluginState value: UnLoad, Loading or Loaded.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerIsFirstLoadCallback : InnerBaseCallback {

    fun pluginState(state: PluginState)

}
