/*
 * Opens plugin pages addressed by the SHADOW resource scheme. The URI host names the plugin, and
 * ShadowUtil.getActivityName picks the target. launchPage checks the URI and then takes one of two
 * paths. The virtual activity name turns a Base64 query parameter into a bundle and delivers it as
 * a local broadcast, initializing the plugin first if needed. Any other name requires an installed
 * plugin and starts its activity through ShadowIntegrationManager, waiting for blocking plugin
 * initialization when the shadow framework is not ready. Failures show a toast.
 */
package com.galdarix.uhome.upshadow.integration.vdn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.manager.PluginState
import com.galdarix.uhome.upshadow.integration.manager.ShadowInitListener
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil
import com.galdarix.uhome.vdn.exception.PageNotFoundException
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.navigator.PageUri
import com.galdarix.uhome.vdn.util.VdnHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Type

/**
 * 插件页面启动器，即shadow wrapper页面启动器
 *
 */
internal class ShadowLauncher : PageLauncher {
    /**
     * Registers this launcher under the SHADOW resource type's scheme text.
     */
    private val handledPaths: Map<String, List<String>> = object : HashMap<String, List<String>>() {
        init {
            put(UpResourceType.SHADOW.text, VdnHelper.asList(""))
        }
    }

    /**
     * Main-thread scope used to show the failure toast from plugin start callbacks, whatever
     * thread those callbacks run on.
     */
    internal val coroutineScopeMain = CoroutineScope(Dispatchers.Main)

    override fun getHandledPaths(): Map<String, List<String>> {
        return handledPaths
    }

    @Throws(PageNotFoundException::class)
    override fun launchPage(context: Context, page: Page) {
        // Each invalid case (no URI, empty host, no activity name, unknown or uninstalled plugin)
        // shows the same not-found toast and stops.
        val pageUri = page.getUri()
        Log.logger().debug("$TAG launchPage pageUri=$pageUri")
        if (pageUri == null) {
            showInvalidInfo(context)
            return
        }
        val pluginName = page.getUri().host
        if (TextUtils.isEmpty(pluginName)) {
            showInvalidInfo(context)
            return
        }
        val activityName = ShadowUtil.getActivityName(page)
        if (TextUtils.isEmpty(activityName)) {
            showInvalidInfo(context)
            return
        }
        // The virtual activity is never started. Its parameters go to the plugin as a broadcast,
        // and this branch skips the plugin-info and install checks.
        if ("com.galdarix.uhome.upshadow.VirtualActivity" == activityName) {
            val bundle = createBundleByBase64(pageUri)
            sendBroadcastToPlugin(context, pluginName, bundle)
        } else {
            //根据pluginName判断有没有插件模块，没有就说明无效，有才去判断是不是已安装, 没有安装就无法启动，显示错误信息
            val state = PluginState(pluginName)
            if (!state.hasPluginInfo()) {
                showInvalidInfo(context)
                return
            }
            if (!state.isInstalled()) {
                //提示资源未安装
                showInvalidInfo(context)
                return
            }
            // Every query parameter is copied as a string, e.g. ?id=7&from=home gives a bundle
            // with id="7" and from="home".
            val bundle = createBundle(pageUri)
            launchPlugin(context, pluginName, activityName, bundle)
        }
    }

    private fun createBundle(pageUri: PageUri): Bundle {
        val bundle = Bundle()
        val params = pageUri.query
        for ((key, value) in params) {
            bundle.putString(key, value)
        }
        return bundle
    }

    /**
     * Reads only the MESSAGE_ENCODE parameter and ignores the rest. For example, MESSAGE_ENCODE
     * set to the URL-safe Base64 of {"a":"1"} yields a bundle with a="1". Without that parameter,
     * or if it decodes to an empty string, the bundle stays empty.
     */
    private fun createBundleByBase64(pageUri: PageUri): Bundle {
        val bundle = Bundle()
        val params = pageUri.query
        for ((paramKey, paramValue) in params) {
            val key = paramKey
            val value = paramValue
            if ("MESSAGE_ENCODE" == key) {
                val msg = decodeByBase64(value)
                parseParams(msg, bundle)
                break
            }
        }
        return bundle
    }

    /**
     * Expects a flat JSON object of strings, and each entry is put in the bundle. A null value is
     * stored as the text "null" because of toString. Any parse failure is logged and keeps the
     * entries already added.
     */
    private fun parseParams(json: String, bundle: Bundle): String {
        if (json.isEmpty()) {
            return ""
        }
        val map = StringBuilder()
        try {
            val gson = Gson()
            val type: Type = object : TypeToken<Map<String?, String?>?>() {}.type
            val data: Map<String?, String?> = gson.fromJson(json, type)
            for (key in data.keys) {
                val value = data[key!!]
                Log.logger().debug("$TAG parseParams key=$key,value=$value")
                bundle.putString(key, value.toString())
            }
        } catch (e: Exception) {
            Log.logger().error("$TAG parseParams error=$e")
        }
        return map.toString()
    }

    /**
     * Uses the URL_SAFE alphabet, so '-' and '_' stand in for '+' and '/'. Malformed input is
     * logged and yields an empty string, which parseParams then treats as no data.
     */
    private fun decodeByBase64(value: String): String {
        if (value.isEmpty()) {
            return ""
        }
        return try {
            String(Base64.decode(value, Base64.URL_SAFE), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            Log.logger().error("$TAG decodeByBase64 error=$e")
            ""
        }
    }

    /**
     * If initialization fails, the error is only logged: no broadcast is sent and no toast is
     * shown.
     */
    private fun sendBroadcastToPlugin(context: Context, pluginName: String, bundle: Bundle) {
        //检查插件初始化完成情况
        if (ShadowUtil.isPluginInitFinish(pluginName)) {
            sendBroadcast(context, pluginName, bundle)
        } else {
            //先初始化插件，成功后再发送广播
            ShadowUtil.initPlugin(pluginName, false,
                {
                    Log.logger().debug("$TAG sendBroadcastToPlugin initPlugin onSuccess")
                    sendBroadcast(context, pluginName, bundle)
                },
                { shadowException ->
                    Log.logger().error("$TAG sendBroadcastToPlugin initPlugin onError=$shadowException")
                })
        }
    }

    private fun sendBroadcast(context: Context, pluginName: String, bundle: Bundle) {
        // The pluginName extra is put after the bundle, so it overwrites any decoded parameter
        // with that key. LocalBroadcastManager delivers the intent to receivers in this process.
        val intent = Intent("com.galdarix.uhome.upshadow.action.PLUGIN_MESSAGE")
        intent.putExtras(bundle)
        intent.putExtra("pluginName", pluginName)
        //发送广播消息给插件
        Log.logger().debug("$TAG sendBroadcast intent=$intent")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun showInvalidInfo(context: Context) {
        // Shown for each rejected page in launchPage, including plugins that exist but are not
        // installed.
        MToast(context, "未查找到资源信息")
    }

    internal fun showLaunchFailInfo(context: Context) {
        MToast(context, "加载资源失败，请稍后重试")
    }

    private fun launchPlugin(context: Context, pluginName: String, activityName: String, bundle: Bundle) {
        Log.logger().debug("$TAG launchPlugin pluginName=$pluginName,activityName=$activityName,bundle=$bundle")
        // The captured context and bundle are used when the listener fires, not now, so the start
        // then happens asynchronously.
        if (!ShadowIntegrationManager.isShadowInitSuccess) {
            Log.logger().error("$TAG launchPlugin $pluginName but shadow is not init or is cleaning plugins")
            //等待所有阻塞插件初始化完成后再启动
            ShadowIntegrationManager.registerShadowPluginListener(object : ShadowInitListener {
                override fun onAllBlockPluginInitFinish() {
                    Log.logger().error("$TAG launchPlugin ShadowInitListener onAllBlockPluginInitFinish startPluginActivity")
                    startPluginActivity(context, pluginName, activityName, bundle)
                }
            })
        } else {
            startPluginActivity(context, pluginName, activityName, bundle)
        }
    }

    private fun startPluginActivity(context: Context, pluginName: String, activityName: String, bundle: Bundle) {
        // Success and failure are each recorded through ShadowUtil.gioTrace with a different
        // status code. Only failure shows a toast.
        ShadowIntegrationManager.shadowManager.startPluginActivity(pluginName, activityName, bundle,
            {
                Log.logger().debug("$TAG launchPlugin startPluginActivity onSuccess")
                ShadowUtil.gioTrace(activityName, "2", pluginName)
            },
            { shadowException ->
                Log.logger().error("$TAG launchPlugin startPluginActivity onError=$shadowException")
                ShadowUtil.gioTrace(activityName, "-100", pluginName)
                // Posted through the main scope so that the toast is built on the main thread.
                coroutineScopeMain.launch { showLaunchFailInfo(context) }
            })
    }

    companion object {
        internal val TAG: String = "ShadowLauncher"
    }
}
