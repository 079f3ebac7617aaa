/*
 * Reports plugin invocations to the tracking platform as event "MB35194", only when the injected
 * URL config's tracking switch is on. gioPluginInvoked is the entry point. It checks the switch
 * and then drops repeats of the same plugin name and simplified URL, using the tracePageCache held
 * by HainerInjection. Page-jump plugins skip this check and are reported on every call.
 * filterOriginData then fills the origin field: the target URL's main part for page-jump plugins,
 * or the requested permission text for permission plugins. Every failure is logged and swallowed,
 * so tracing never throws to the caller.
 */
package com.galdarix.uhome.uplus.hainer.utils

import com.alibaba.fastjson.JSONObject
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.message.RequestMessage
import com.galdarix.uhome.uplus.uptrace.UpEventTrace

object TraceUtil {

    //权限的api
    private val permissionActionArray = arrayOf("queryPermissionForPlugin",
        "requestPermissionForPlugin",
        "requestPermissionOldForPlugin",
        "querySystemPermissionForPlugin",
        "requestPermission",
        "requestPermissionV2",
        "queryPermission",
        "querySystemPermission")
    //打开系统权限设置的api
    private val openSystemActionArray = arrayOf("openSystemPermissionForPlugin",
        "openSystemPermission")
    //跳转页面的vdn插件api
    private val vdnActionArray = arrayOf("goToPage",
        "goToPageForVDN",
        "goToPageForResult",
        "goToPageForResultForVDN")

    /**
     * 给埋点平台上报插件调用情况
     *  @param isNewPlugin 是否新插件入口，区分nebula入口
     */
    fun gioPluginInvoked(url: String?, m: RequestMessage, isNewPlugin: Boolean) {
        val exceptionToggle =
            HainerInjection.getInstance().hainerUrlConfigData?.exceptionToggle
        val trackingSwitch = exceptionToggle?.settings?.trackingSwitch
        val pluginName = m.requestName
        // The switch must be exactly true; a missing config, a missing setting or false all stop
        // tracing here, and "printLog" calls are never reported.
        if (trackingSwitch != true || pluginName == "printLog") {
            HainerLog.logger()
                .info("gioPluginInvoked don't work trackingSwitch=$trackingSwitch, isNewPlugin=$isNewPlugin, pluginName=$pluginName")
            return
        }
        try {
            val traceUrl = UrlUtil.parseSimpleUrl(url)
            // Because of the short-circuit on the next check, page-jump plugins never call
            // hadTraced and so are never added to the shared cache.
            val isVdnPlugin = isVdnPlugin(pluginName)
            //跳转页面的vdn插件，重复打开也想上报
            if (!isVdnPlugin && hadTraced(pluginName, traceUrl)) {
                HainerLog.logger()
                    .info("gioPluginInvoked don't work, already traced,traceUrl={},pluginName={}",
                        traceUrl,
                        pluginName)
                return
            }
            // The origin is "" whenever the plugin matches no known group or its data can't be
            // parsed.
            val originUrl = filterOriginData(isVdnPlugin, m)
            val tracePara = HashMap<String, Any>()
            tracePara["static_url"] = traceUrl ?: ""
            tracePara["name"] = pluginName ?: ""
            tracePara["origin"] = originUrl
            // Marks the entry point, since the same plugins can also be called from the nebula
            // entry.
            tracePara["browser"] = if (isNewPlugin) "hainer" else "nebula"
            HainerLog.logger().info("gioPluginInvoked eventId={}, trace ={}", "MB35194", tracePara)
            UpEventTrace.trace("MB35194", tracePara)
        } catch (e: Exception) {
            HainerLog.logger().error("gioPluginInvoked trace exception:", e)
        }
    }

    private fun isVdnPlugin(pluginName: String?): Boolean {
        return !pluginName.isNullOrEmpty() && vdnActionArray.contains(pluginName)
    }

    /**
     * 是否已经埋点过，做入口去重
     */
    private fun hadTraced(pluginName: String?, traceUrl: String?): Boolean {
        // The call also records the pair on first sight. For example, "requestPermission" at "a"
        // returns false and stores ["a"]; a second call at "a" returns true; a call at "b" appends
        // it and returns false. Null names and URLs are both keyed as "".
        var hadTraced = false
        val traceCache = HainerInjection.getInstance().tracePageCache
        val url = traceUrl ?: ""
        val name = pluginName ?: ""
        val cachedList = traceCache[name]
        if (cachedList == null) {
            val traceList = ArrayList<String>()
            traceList.add(url)
            traceCache[name] = traceList
        } else if (cachedList.contains(url)) {
            hadTraced = true
        } else {
            cachedList.add(url)
        }
        return hadTraced
    }

    /**
     * 过滤来源数据
     */
    private fun filterOriginData(
        isVdnPlugin: Boolean,
        message: RequestMessage,
    ): String {
        return if (isVdnPlugin) filterVdnUrlData(message) else filterPermissionData(message)
    }

    /**
     * 提取跳转页面的url主体
     */
    private fun filterVdnUrlData(message: RequestMessage): String {
        var urlMainPart = ""
        try {
            // If parsing the main part throws after this assignment, the raw URL stays in
            // urlMainPart and is returned; a null main part returns "".
            urlMainPart = JSONObject.parseObject(message.data).getString("url")
            urlMainPart = UrlUtil.getUrlMainPart(urlMainPart) ?: return ""
        } catch (e: Exception) {
            HainerLog.logger().error("gioPluginInvoked filterPageUrlData exception:", e)
        }
        return urlMainPart
    }

    /**
     * 过滤权限申请的数据
     */
    private fun filterPermissionData(message: RequestMessage): String {
        var originUrl = ""
        val pluginName = message.requestName
        try {
            if (permissionActionArray.contains(pluginName)) {
                // Permission-request APIs read the "permissions" key, while the open-settings APIs
                // below read the singular "permission" key.
                originUrl = JSONObject.parseObject(message.data).getString("permissions")
            } else if (openSystemActionArray.contains(pluginName)) {
                originUrl = JSONObject.parseObject(message.data).getString("permission")
            }
        } catch (e: Exception) {
            HainerLog.logger().error("gioPluginInvoked filterPermissionData exception:", e)
        }
        return originUrl
    }
}
