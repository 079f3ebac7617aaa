/*
 * Reads the latest and latest-installed resource info for one plugin from the shadow manager once,
 * at construction, and answers yes/no questions on them and on ShadowLoadedCache. Because the
 * fields are snapshots, a new PluginState is needed for a fresh check.
 */
package com.galdarix.uhome.upshadow.integration.manager

import com.galdarix.uhome.uplus.resource.ShadowResInjection
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.upshadow.integration.util.ShadowLoadedCache

/**
 * 封装了UpShadow管理器相关状态的封装类, 只做状态数据封装使用
 *
 */
class PluginState(
    pluginName: String
) {

    var pluginName: String = pluginName

    var latestInfo: UpResourceInfo? = ShadowResInjection.provideShadowManager().getLatestShadowInfo(pluginName)

    var installedInfo: UpResourceInfo? = ShadowResInjection.provideShadowManager().getLatestInstalledShadowInfo(pluginName)

    /**
     * 是否含有插件信息
     */
    fun hasPluginInfo(): Boolean {
        return latestInfo != null
    }

    /**
     * 是否强制升级
     *
     * @return true     是强制升级
     */
    fun isForceUpdate(): Boolean {
        val latestInfo = latestInfo
        return latestInfo != null && latestInfo.isForceUpgrade()
    }

    /**
     * 本地插件资源是否安装
     *
     * @return true       已安装
     */
    fun isInstalled(): Boolean {
        return installedInfo != null
    }

    /**
     * 是否安装了最新版本插件
     *
     * @return true         已经安装了最新版本插件
     */
    fun isInstalledLatestVersion(): Boolean {
        // Installed-latest is decided only by latestInfo.isActive(), not by comparing with
        // installedInfo. No latest info means false.
        val latestInfo: UpResourceInfo? = latestInfo
        return latestInfo != null && latestInfo.isActive()
    }

    /**
     * 是否安装了老版本插件
     *
     * @return true         安装了老版本插件
     */
    fun isInstalledOldVersion(): Boolean {
        return isInstalled() && !isInstalledLatestVersion()
    }

    /**
     * 本次是否已经加载了插件
     *
     * @return true     本次已经加载
     */
    fun isThisTimeLoaded(): Boolean {
        // True when ShadowLoadedCache holds any loaded version for this name, whatever that
        // version is.
        return ShadowLoadedCache.getLoadedVersion(pluginName) != null
    }

    /**
     * 本次加载的插件版本是否是最新版本
     *
     * @return true     最新版本
     */
    fun isThisTimeLoadedLatestVersion(): Boolean {
        val loadedVersion = ShadowLoadedCache.getLoadedVersion(pluginName)
        // A null loaded version never matches, even when latestInfo is null. Example: loaded 1.2
        // and latest 1.3 gives false, so isThisTimeLoadedOldVersion returns true.
        return loadedVersion != null && loadedVersion == latestInfo?.version
    }

    /**
     * 本次加载的插件版本是否是老版本
     *
     * @return true     老版本
     */
    fun isThisTimeLoadedOldVersion(): Boolean {
        return isThisTimeLoaded() && !isThisTimeLoadedLatestVersion()
    }
}
