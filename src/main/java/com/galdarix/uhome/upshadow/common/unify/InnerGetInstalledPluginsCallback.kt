/*
 * Callback receiving installed plugins as a mutable list of PluginInfo.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerGetInstalledPluginsCallback : InnerBaseCallback {

    fun installedPlugins(pluginInfoList: MutableList<PluginInfo>)
}
