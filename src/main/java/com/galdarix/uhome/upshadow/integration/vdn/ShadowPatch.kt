/*
 * Decides whether a shadow plugin page must be redirected before it opens, and rewrites it if so.
 * isNeedPatch runs a PluginStartWizard for the page's host and maps the result code to a helper;
 * the helpers that return true record a patchType. patch must follow a true isNeedPatch on the
 * same instance, because it reads that stored patchType to pick a replacement URI and send the
 * page back to the LAUNCHER stage. The load and upgrade targets carry the page's original URL,
 * Base64-encoded, in a targetUrl parameter.
 */
package com.galdarix.uhome.upshadow.integration.vdn

import android.text.TextUtils
import android.util.Base64
import com.galdarix.uhome.uplus.resource.UpResourceHelper
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.manager.PluginStartWizard
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil
import com.galdarix.uhome.vdn.autopatch.LogicPatch
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.navigator.PageUri
import com.galdarix.uhome.vdn.navigator.Stage

class ShadowPatch : LogicPatch {
    override fun getName(): String {
        return NAME;
    }

    companion object {
        private const val NAME = "ShadowPatch"
        private const val PRIORITY = 1

        private const val NOT_NEED_PATCH = 0;
        private const val PATCH_RESTART = 1;
        private const val PATCH_UPGRADE = 2;
        private const val PATCH_LOAD = 3;
        private const val PATCH_UPGRADE_NETWORK = 4;

        const val KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion"
    }

    /**
     * Shared between the two phases: only the helpers below set it, patch reads it, and it is
     * never reset, so it keeps the last value recorded; 0 equals NOT_NEED_PATCH.
     */
    private var patchType = 0;

    override fun isNeedPatch(page: Page): Boolean {
        val pagePrefix = page.uri.scheme //prefix
        val pluginName = page.uri.host

        // Pages whose URI scheme is not a shadow plugin prefix are left alone; the URI host is
        // used as the plugin name.
        if (!ShadowUtil.isShadowPlugin(pagePrefix)) {
            return false
        }

        if (TextUtils.isEmpty(pluginName)) {
            Log.logger().debug("$NAME pluginName is null")
            return false
        }


        Log.logger().debug("$NAME isNeedPatch uri=${page.uri}")

        // True when serverResourceVersion is absent or empty; only then is the trace event sent,
        // and the check goes on either way.
        val bool = TextUtils.isEmpty(page.getUri()?.getQueryAttribute(KEY_SERVER_RESOURCE_VERSION))
        if (bool) {
            //url中没有服务端资源版本时，上报埋点
            val activityName = ShadowUtil.getActivityName(page)
            ShadowUtil.gioTrace(activityName, "1", pluginName)
        }

        val pluginStartWizard = PluginStartWizard(pluginName)
        val executorCode = pluginStartWizard.execute()
        Log.logger().error("$NAME isNeedPatch executorCode=$executorCode")
        // Four codes record a patchType and return true; 1006 may call ShadowUtil.upgradePlugin
        // but returns false; 1001 and unknown codes return false. pluginName!! cannot throw, since
        // a null or empty host already returned above.
        return when (executorCode) {
            "1004" -> pluginNeedUpgrade()
            "1007" -> pluginNeedUpgradeNetwork()
            "1003" -> pluginNeedRestart()
            "1005" -> pluginNeedLoad()
            "1006" -> pluginLoaded(pluginName!!)
            "1001" -> offlineModeNotInstalled()
            else -> false
        }


    }

    @Throws(Exception::class)
    override fun patch(page: Page): Boolean {
        val pluginName = page.uri.host;
        Log.logger().debug("$NAME patch page=${page.uri}");
        // With patchType 0 no branch matches and the page URI is not changed.
        when (patchType) {
            PATCH_RESTART -> {
                Log.logger().error("$NAME patch Plugin $pluginName is upgraded, need to restart app!");
                // ShadowUpgradedRestartLauncher registers this same URL, so the page opens the
                // restart activity instead of the plugin.
                page.uri.set(PageUri.create("https://app.vendor.example/app/shadowIntegration/shadowUpgradedRestart.html"))
                page.moveToStage(Stage.LAUNCHER)
            }
            PATCH_UPGRADE -> {
                page.uri.set(PageUri.create(createUpgradePageUrl(pluginName, page.originUrl, false)))
                page.moveToStage(Stage.LAUNCHER)
            }
            PATCH_LOAD -> {
                page.uri.set(PageUri.create(createLoadPageUrl(pluginName, page.originUrl)))
                page.moveToStage(Stage.LAUNCHER)
            }
            PATCH_UPGRADE_NETWORK -> {
                page.uri.set(
                    PageUri.create(
                        createUpgradePageUrl(
                            pluginName, page.originUrl, true
                        )
                    )
                )
                page.moveToStage(Stage.LAUNCHER)
            }
        }
        return true
    }

    /**
     * For pluginName p, isNetwork true and a non-blank targetUrl, the result is the download page
     * with ?resInfoName=p&immediateNetwork=1&targetUrl=E. E is the URL's UTF-8 bytes in URL-safe
     * Base64 with no line breaks, so no + or / or newline gets into the query. A blank targetUrl
     * adds no targetUrl parameter.
     */
    private fun createUpgradePageUrl(pluginName: String, targetUrl: String, isNetwork: Boolean): String {
        val format = "https://app.example/uplusapp/UpResource/shadowDownload.html"
        var retUrl = String.format(
            "$format?resInfoName=%s", pluginName
        )
        if (isNetwork) {
            retUrl = "$retUrl&immediateNetwork=1"
        }


        if (UpResourceHelper.isNotBlank(targetUrl)) {
            val targetUrlBytes = targetUrl.toByteArray(Charsets.UTF_8)
            val encodeToString = Base64.encodeToString(targetUrlBytes, Base64.URL_SAFE or Base64.NO_WRAP)
            retUrl = "$retUrl&targetUrl=$encodeToString"
        }
        return retUrl
    }

    /**
     * Works like createUpgradePageUrl, but it puts the name in pluginName and has no network flag;
     * for p and a blank targetUrl only ?pluginName=p is appended.
     */
    private fun createLoadPageUrl(pluginName: String, targetUrl: String): String {
        var retUrl = String.format(
            "https://app.example/uplusapp/shadowIntegration/shadowLoad.html?pluginName=%s",
            pluginName
        )

        if (UpResourceHelper.isNotBlank(targetUrl)) {
            val targetUrlBytes = targetUrl.toByteArray(Charsets.UTF_8)
            val encodeToString = Base64.encodeToString(targetUrlBytes, Base64.URL_SAFE or Base64.NO_WRAP)
            retUrl = "$retUrl&targetUrl=$encodeToString"
        }
        return retUrl
    }


    private fun offlineModeNotInstalled(): Boolean {
        Log.logger().debug("$NAME offline : plugin error");
        return false;
    }

    private fun pluginNeedRestart(): Boolean {
        Log.logger().debug("$NAME old version Loaded and  latestResInfo is not install ,need restart");
        patchType = PATCH_RESTART;
        return true;
    }

    private fun pluginNeedUpgrade(): Boolean {
        Log.logger().debug("$NAME plugin is need upgraded");
        patchType = PATCH_UPGRADE;
        return true;
    }

    private fun pluginNeedUpgradeNetwork(): Boolean {
        Log.logger().debug("$NAME plugin is need upgraded network");
        patchType = PATCH_UPGRADE_NETWORK;
        return true;
    }

    private fun pluginNeedLoad(): Boolean {
        patchType = PATCH_LOAD;
        return true;
    }

    /**
     * Returns false so the page opens as is; outside offline mode it first asks ShadowUtil to
     * upgrade this plugin.
     */
    private fun pluginLoaded(pluginName: String): Boolean {
        if (!ShadowIntegrationManager.isOffLineMode) {
            //关闭云更新情况下，已安装的资源不执行升级；
            ShadowUtil.upgradePlugin(pluginName);
        }
        return false;
    }


    override fun getPriority(): Int {
        return PRIORITY;
    }

    override fun removeTrigger(page: Page?) {
    }

}
