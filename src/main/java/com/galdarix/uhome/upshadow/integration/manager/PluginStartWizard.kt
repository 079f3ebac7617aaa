/*
 * Decides, for one plugin name, which PluginStartWizardType code the caller should act on before
 * starting the plugin. execute builds a fresh PluginState and branches on
 * ShadowIntegrationManager.isOffLineMode, then on host compatibility, then on whether latest info
 * exists and is marked forced. Each branch combines PluginState checks with ShadowLoadedCache to
 * choose load, upgrade, restart or already loaded.
 */
package com.galdarix.uhome.upshadow.integration.manager

import com.galdarix.uhome.upshadow.integration.util.ShadowLoadedCache
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil

class PluginStartWizard(
    var pluginName: String
) {

    fun execute(): String {
        val pluginState = PluginState(pluginName)

        return if (ShadowIntegrationManager.isOffLineMode) {
            findInOffLineMode(pluginState)
        } else {
            // Compatibility is checked before any plugin info, so an incompatible plugin yields
            // PLUGIN_NEED_UPGRADE_NETWORK even when no latest info exists.
            if (!ShadowUtil.isCompatibleOnHost(pluginName)) {
                PluginStartWizardType.PLUGIN_NEED_UPGRADE_NETWORK
            }else{

                when {
                    !pluginState.hasPluginInfo() -> PluginStartWizardType.PLUGIN_NEED_UPGRADE
                    pluginState.isForceUpdate() -> forceUpdate(pluginState)
                    else -> notForceUpdate(pluginState)
                }
            }

        }
    }

    /**
     * Offline, both latest and installed info must exist, and the cache is asked about the
     * installed version.
     */
    private fun findInOffLineMode(pluginState: PluginState): String {
        return if (pluginState.hasPluginInfo() && pluginState.isInstalled()) {
            when {
                pluginState.isThisTimeLoaded() ->  PluginStartWizardType.PLUGIN_LOADED

                ShadowLoadedCache.isEverLoaded(pluginName, pluginState.installedInfo?.version) -> PluginStartWizardType.PLUGIN_LOADED

                else -> PluginStartWizardType.PLUGIN_NEED_LOAD
            }
        } else PluginStartWizardType.OFFLINE_PLUGIN_NOT_INSTALLED
    }

    /**
     * Example: latest info is active, but this process loaded 1.2 while latest is 1.3, giving
     * PLUGIN_NEED_RESTART. This check comes before the cache lookup, so a process running an old
     * version is not reported as loaded.
     */
    private fun forceUpdate(pluginState: PluginState): String {
        return when {
            !pluginState.isInstalledLatestVersion() -> PluginStartWizardType.PLUGIN_NEED_UPGRADE

            pluginState.isThisTimeLoadedOldVersion() -> PluginStartWizardType.PLUGIN_NEED_RESTART

            ShadowLoadedCache.isEverLoaded(pluginName, pluginState.latestInfo?.version) -> PluginStartWizardType.PLUGIN_LOADED

            else ->  PluginStartWizardType.PLUGIN_NEED_LOAD
        }
    }

    /**
     * Without a forced upgrade, an older installed version is accepted, so only missing installed
     * info leads to upgrade.
     */
    private fun notForceUpdate(pluginState: PluginState): String {
        return when {
            !pluginState.isInstalled() -> PluginStartWizardType.PLUGIN_NEED_UPGRADE

            pluginState.isThisTimeLoaded() -> PluginStartWizardType.PLUGIN_LOADED

            ShadowLoadedCache.isEverLoaded(pluginName, pluginState.installedInfo?.version) -> PluginStartWizardType.PLUGIN_LOADED

            else -> PluginStartWizardType.PLUGIN_NEED_LOAD
        }
    }
}
