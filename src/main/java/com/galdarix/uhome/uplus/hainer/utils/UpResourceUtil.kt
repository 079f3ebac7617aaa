/*
 * Picks which MPAAS resource package to open, either a requested version or the latest one. If
 * that package isn't active, it may fall back to the newest locally installed package, depending
 * on network state, gray mode and the force-upgrade flag. isOpenWitchTranslucentStatusBar checks
 * the configured package names first. It calls findResourceInfo only when no name matches and then
 * reads the hide-status-bar flag. isNetworkAvailable treats any error from the connection delegate
 * as no network, which steers the lookup toward local packages.
 */
package com.galdarix.uhome.uplus.hainer.utils

import android.text.TextUtils
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.resource.UpResourceHelper
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourceManager
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType

/**
 * 说明： 模块资源管理工具类
 */
object UpResourceUtil {

    /**
     * 网络是否可用
     *
     * @return true:可用；false:不可用
     */
    private fun isNetworkAvailable(): Boolean {
        return try {
            UpResourceInjection.getInstance().connectionDelegate.isAvailable
        } catch (e: Exception) {
            HainerLog.logger().warn("Nebula Patch Network is not available:{}", e.message)
            // Returning false here makes findResourceInfo take its offline fallback branch.
            false
        }
    }
    /**
     * 查找可用的资源包
     *
     * @param resPkgName 资源包名称
     * @param version    资源包版本，可以配置为空，即不指定版本号
     * @return 可用的资源包信息
     */
    fun findResourceInfo(resPkgName: String?, version: String?): UpResourceInfo? {
        var resourceInfo: UpResourceInfo? = null
        val resourceManager: UpResourceManager? = UpResourceInjection.provideManager()
        // With no manager, a cleanup in progress or a blank name, the method returns null before
        // any lookup.
        if (resourceManager == null || resourceManager.isCleaning || UpResourceHelper.isBlank(resPkgName)) {
            HainerLog.logger()
                .error("findResourceInfo is not exists, or cleaning DB or resPkgName is blank {}", resPkgName)
            return null
        }
        // A null or empty version means no version was specified, so the latest package is
        // queried.
        if (!TextUtils.isEmpty(version)) {
            //指定了版本号时，查询该版本的资源包
            resourceInfo = resourceManager.getResourceInfo(UpResourceType.MPAAS, resPkgName, version)
        } else {
            //查询最新的资源包
            resourceInfo = resourceManager.getLatestInfo(UpResourceType.MPAAS, resPkgName)
        }

        //是否整包在已激活状态
        val isResourceActive = resourceInfo != null && resourceInfo.isActive()
        val isForceUpgrade = resourceInfo != null && resourceInfo.isForceUpgrade()
        val isNetworkAvailable = isNetworkAvailable()
        //这里用TestData当做灰度环境
        val isGrayMode = UpResourceInjection.isTestDataEnabled()

        HainerLog.logger().error(
            "findResourceInfo isResourceActive={}, isNetworkAvailable={}, isGrayMode={}, isForceUpgrade={}",
            isResourceActive,
            isNetworkAvailable,
            isGrayMode,
            isForceUpgrade
        )
        // An active package is returned at once, whatever the network, gray mode or upgrade state.
        if (isResourceActive) { //如果整包本身是激活的
            HainerLog.logger().error(
                "findResourceInfo resName={}, version:{}, final find resInfo={}", resPkgName, version,
                resourceInfo?.toString()
            )
            return resourceInfo
        }

        //没有网络，或者非灰度且非强制升级时，考虑使用本地最新已安装的整包
        if (!isNetworkAvailable || (!isGrayMode && !isForceUpgrade)) {
            // Reached when the package is missing or inactive and the device is offline, or when
            // it is online but neither gray mode nor force upgrade applies. Online gray or
            // force-upgrade cases keep the inactive package found above.
            val localLatestInstalledInfo = resourceManager.getLatestInstalledInfo(UpResourceType.MPAAS, resPkgName)
            //不能打开远程url，或者本地有已安装的整包时，使用已安装的整包
            if (!ResourceRemoteUrlHelper.canOpenRemoteUrl(resourceInfo) || localLatestInstalledInfo != null) {
                // The installed package can be null. For example, offline with a package whose
                // remote URL can't be opened and nothing installed gives a null result.
                resourceInfo = localLatestInstalledInfo
            }
        }
        HainerLog.logger().error(
            "findResourceInfo resName={}, version:{}, final find resInfo={}", resPkgName, version,
            resourceInfo?.toString()
        )
        return resourceInfo
    }

    /**
     * 是否沉浸式页面
     */
    fun isOpenWitchTranslucentStatusBar(resName: String, resVersion: String?): Boolean {
        //首先判断配置中需要隐藏状态栏的包名
        HainerInjection.getInstance().configForResHideStatusBar?.forEach {
            // The match ignores case, and a match returns true without any resource lookup.
            if (it.equals(resName, true)) {
                return true
            }
        }

       val resourceInfo =  findResourceInfo(resName,resVersion)
       // No package found counts as not hiding the status bar.
       return resourceInfo?.isHideStatusBar == true
    }
}
