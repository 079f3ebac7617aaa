/*
 * Sends mpaas pages whose resource is not available locally to a resource download page, and
 * starts background upgrade checks for resources that are available. isNeedPatch looks up the
 * resource named by the URI host at the requested serverResourceVersion. It treats the resource as
 * openable when it is active or has a usable remote URL. If the resource is openable and the
 * original URL does not mark it as a device resource, an upgrade check starts; a patch is
 * requested only for the mpaas scheme when the resource cannot be opened. patch rebuilds the page
 * URI as the download page, carrying the original URL and any targetUrl Base64-encoded in its own
 * targetUrl parameter, then moves the page to the VDNS stage.
 */
package com.galdarix.uhome.uplus.hainer.business

import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.ResourceRemoteUrlHelper
import com.galdarix.uhome.uplus.hainer.utils.UpResourceUtil
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.galdarix.uhome.uplus.resource.UpResourceCallback
import com.galdarix.uhome.uplus.resource.UpResourceHelper
import com.galdarix.uhome.uplus.resource.UpResourceManager
import com.galdarix.uhome.uplus.resource.UpResourcePrompter
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.UpResourceSelector
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.vdn.autopatch.LogicPatch
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.navigator.PageUri
import com.galdarix.uhome.vdn.navigator.Stage

/**
 * 判断资源存在，没有则进入资源下载容器进行下载
 */
class HainerResDownloadPatch(private val resourceManager: UpResourceManager) : LogicPatch {

    override fun getName(): String = NAME

    override fun getPriority(): Int = PRIORITY

    override fun isNeedPatch(page: Page): Boolean {
        val scheme = page.uri.scheme
        val name = page.uri.host // 资源名称
        val serverResourceVersion = page.uri.getQueryAttribute("serverResourceVersion")
        val resourceInfo = UpResourceUtil.findResourceInfo(name, serverResourceVersion)
        HainerLog.logger().info("HainerResDownloadPatch origin url= {}", page.originUrl)

        // A null lookup result counts as not openable unless the remote-URL helper accepts it.
        val canOpen = resourceInfo?.isActive == true || ResourceRemoteUrlHelper.canOpenRemoteUrl(resourceInfo)
        HainerLog.logger().info("HainerResDownloadPatch resource canOpen={},info={}", canOpen, resourceInfo)
        // The upgrade check runs for any scheme, as a side effect of this query, before the scheme
        // is tested below.
        if (canOpen && isNeedCheckUpdate(page.originUrl)) {
            checkForUpgrade(resourceManager, resourceInfo)
        }
        return SCHEME_TRIGGER.equals(scheme, true) && !canOpen
    }

    @Throws(Exception::class)
    override fun patch(page: Page): Boolean {
        val name = page.uri.host // 资源名称
        val type = UpResourceType.MPAAS.text
        // The incoming targetUrl value is moved onto the original URL, so both travel together
        // inside the download page's encoded targetUrl.
        val newOriginUrl = addTranseformParameter(page.originUrl!!, page.uri.getQueryAttribute("targetUrl"))
        val uri = PageUri.create(createPageUrl(type!!, name!!, newOriginUrl!!))
        page.uri.set(uri)
        page.moveToStage(Stage.VDNS)
        HainerLog.logger().info("HainerResDownloadPatch patch page={}", page.uri.toString())
        return true
    }

    override fun removeTrigger(page: Page) {
    }

    /**
     * Appends targetUrl only when it is non-empty; otherwise the original URL is returned as
     * rebuilt by Uri.Builder.
     */
    private fun addTranseformParameter(pageOriginUrl: String, finalTargetUrl: String?): String? {
        val uriBuilder = Uri.parse(pageOriginUrl).buildUpon()
        if (!TextUtils.isEmpty(finalTargetUrl)) {
            uriBuilder.appendQueryParameter("targetUrl", finalTargetUrl)
        }

        val targetUrl = uriBuilder.toString()
        HainerLog.logger().info("HainerResDownloadPatch transeformUrl url={}", targetUrl)
        return targetUrl
    }

    private fun isNeedCheckUpdate(url: String): Boolean {
        HainerLog.logger().info("HainerResDownloadPatch isNeedCheckUpdate url={}", url)
        // Only the exact value "1" for isDeviceResource skips the check; an absent parameter still
        // leads to a check.
        return "1" != UrlUtil.getUrlParams(url, "isDeviceResource")
    }

    companion object {
        /**
         * 触发patch的scheme
         */
        private const val SCHEME_TRIGGER = "mpaas"
        val NAME = "HainerResDownloadPatch"
        private const val PRIORITY = -10


        /**
         * Hainer内升级检查
         *
         * @param resourceInfo mpass host信息
         */
        fun checkForUpgrade(resourceManager: UpResourceManager?, resourceInfo: UpResourceInfo?) {
            HainerLog.logger().info("HainerResDownloadPatch checkForUpgrade: {}", resourceInfo)
            if (resourceManager != null && resourceInfo != null) {
                val type = resourceInfo.type
                val name = resourceInfo.name
                // Picks the first candidate whose type and name both match the given resource, or
                // null when none match or the list is null.
                val selector = UpResourceSelector { items ->
                    var info: UpResourceInfo? = null
                    if (null != items) {
                        for (item in items) {
                            val candidate = item as UpResourceInfo
                            if (UpResourceHelper.equals(candidate.type, type)
                                && UpResourceHelper.equals(candidate.name, name)
                            ) {
                                info = candidate
                                break
                            }
                        }
                    }
                    info
                }
                val callback = object : UpResourceCallback {
                    override fun onResult(result: UpResourceResult<UpResourceInfo>) {
                        HainerLog.logger().info("HainerResDownloadPatch checkForUpgrade.onResult: {}", result)
                    }
                    override fun onPrompt(action: UpResourcePrompter.PromptAction) {
                        HainerLog.logger().info("HainerResDownloadPatch checkForUpgrade.onPrompt: {}", action)
                        // Every prompt is resumed at once, so the check goes on without waiting
                        // for the user.
                        action.resume()
                    }
                }
                resourceManager.getCommonResource(UpResourceType.fromText(type), name, selector, callback) { info, procName, _ ->
                    HainerLog.logger().info("HainerResDownloadPatch checkForUpgrade.onProgressChanged: {} for {}", procName, info)
                }
            }
        }

        /**
         * 创建页面地址
         *
         * @param type 资源类型
         * @param name 资源名称
         * @param targetUrl 目标地址
         * @return 资源下载页面地址
         */
        fun createPageUrl(type: String, name: String, targetUrl: String): String {
            var pageUrl = String.format("http://app.vendor.example/app/UpResource/download.html?resInfoType=%s&resInfoName=%s", type, name)
            if (UpResourceHelper.isNotBlank(targetUrl)) {
                pageUrl += "&targetUrl=" + Base64.encodeToString(targetUrl.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
            }
            return pageUrl
        }
    }
}
