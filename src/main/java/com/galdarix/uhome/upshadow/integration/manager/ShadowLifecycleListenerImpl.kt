/*
 * Records in ShadowLoadedCache which plugin version is loading and which has finished loading. The
 * version comes from the first entry of ShadowUtil.getInstalledPlugins for that name. On finish,
 * it also takes a directory segment from the plugin file path and adds it to
 * ShadowLoadedCache.pluginLoadedHashList. Nothing is recorded when no plugin is installed or its
 * version is empty.
 */
package com.galdarix.uhome.upshadow.integration.manager

import android.text.TextUtils
import com.galdarix.uhome.upshadow.common.unify.ShadowLifecycleListener
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.util.ShadowLoadedCache
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil

class ShadowLifecycleListenerImpl : ShadowLifecycleListener {

    override fun onLoadPluginStart(pluginName: String) {
        updateLoadingVersion(pluginName)
    }

    override fun onLoadPluginFinish(pluginName: String) {
        updateLoadedVersion(pluginName)
    }

    /**
     * This event records nothing.
     */
    override fun onCallApplication(pluginName: String) {

    }

    /**
     * Both update methods synchronize on this listener, so loading and loaded updates run one at a
     * time across all plugins.
     */
    @Synchronized
    private fun updateLoadingVersion(pluginName: String) {
        val installedPlugins = ShadowUtil.getInstalledPlugins(pluginName)

        if (installedPlugins.isEmpty()) {
            return
        }

        // 直接取首个已安装插件的信息
        val info = installedPlugins[0]

        val pluginVersion = info.pluginVersion

        if (TextUtils.isEmpty(pluginVersion)) {
            return
        }
        Log.logger().debug("ShadowLifecycleListenerImpl start load $pluginName version=$pluginVersion")
        ShadowLoadedCache.updatePluginLoadingVersion(pluginName, pluginVersion)
    }

    @Synchronized
    private fun updateLoadedVersion(pluginName: String) {
        val installedPlugins = ShadowUtil.getInstalledPlugins(pluginName)

        if (installedPlugins.isEmpty()) {
            return
        }

        // 直接取首个已安装插件的信息
        val info = installedPlugins[0]

        val pluginVersion = info.pluginVersion

        if (TextUtils.isEmpty(pluginVersion)) {
            return
        }

        Log.logger().debug("ShadowLifecycleListenerImpl load $pluginName version=$pluginVersion")

        ShadowLoadedCache.updatePluginLoadedVersion(pluginName, pluginVersion)

        try {
            val filePath = info.pluginFile.absolutePath
            // The segment right after up-manager/ is taken as the hash. Example:
            // /data/x/up-manager/ab12/p.zip gives ab12. A path without up-manager/ adds nothing.
            val index = filePath.indexOf("up-manager/")
            if (index>=0) {
                val str = filePath.substring(index + "up-manager/".length)
                val strArray = str.split("/")
                if (strArray.isNotEmpty()) {
                    val hash = strArray[0]
                    ShadowLoadedCache.pluginLoadedHashList.add(hash)
                }
            }
        } catch (e: Exception) {
            Log.logger().error("substring error e=$e")
        }

    }

}
