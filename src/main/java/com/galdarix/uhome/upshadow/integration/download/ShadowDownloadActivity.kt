/*
 * Backs the download screen's plugin hooks with the shared shadow manager and utility. loadPlugin
 * and callPluginApplication return the manager's boolean result unchanged, and on success they
 * also read the installed-plugin list for resName and write it to the error-level log.
 * isPluginLoaded asks ShadowUtil whether the plugin was loaded during this run.
 */
package com.galdarix.uhome.upshadow.integration.download

import com.galdarix.uhome.uplus.resource.presentation.download.AbsShadowDownloadActivity
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil

/**
 * @description：插件下载Activity的实现
 */
class ShadowDownloadActivity : AbsShadowDownloadActivity() {

    private val TAG = "ShadowDownloadActivity"

    override fun loadPlugin(resName: String): Boolean {
        val loadPlugin = ShadowIntegrationManager.shadowManager.loadPlugin(resName)
        // The installed-plugin lookup only feeds the log, so a failed call skips it and returns
        // false.
        if (loadPlugin) {
            val installedPlugins = ShadowUtil.getInstalledPlugins(resName)
            Log.logger().error("$TAG loadPlugin getInstalledPlugins=$installedPlugins")
        }
        return loadPlugin
    }

    override fun isPluginLoaded(resName: String): Boolean {
        return ShadowUtil.isPluginThisTimeLoaded(resName)
    }

    override fun callPluginApplication(resName: String): Boolean {
        val callPluginApplication =
            ShadowIntegrationManager.shadowManager.callPluginApplication(resName)
        if (callPluginApplication) {
            val installedPlugins = ShadowUtil.getInstalledPlugins(resName)
            Log.logger().error("$TAG callPluginApplication getInstalledPlugins=$installedPlugins")
        }
        return callPluginApplication
    }
}
