/*
 * Shows a progress dialog that cannot be dismissed while a named plugin loads off the main thread,
 * then opens a target page and closes itself. onCreate reads pluginName and targetUrl from the VDN
 * page parameters and checks through PluginState that the plugin is installed. It then either
 * starts loading or shows a "not found" toast and finishes. Loading runs in an IO-dispatched
 * scope, and its result is handled on Main, where the activity finishes on both outcomes.
 * onDestroy dismisses the dialog and cancels the scope.
 */
package com.galdarix.uhome.upshadow.integration.load

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent

import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.upshadow.integration.R
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.manager.PluginState
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil
import com.galdarix.uhome.vdn.VirtualDomain
import com.galdarix.uhome.vdn.util.VdnHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description：插件加载Activity
 */
class ShadowLoadActivity : Activity() {

    companion object {
        private const val TAG = "ShadowLoadActivity"
    }

    private var loadingDialog: MProgressDialog? = null
    /**
     * Read from the incoming intent by VdnHelper and passed unchanged to goToPage when the target
     * page opens.
     */
    private var pageFlag: Long = 0
    private var pluginName: String? = null
    private var targetUrl: String? = null
    /**
     * Owned by this activity and cancelled in onDestroy, so the Main-thread handling of a load
     * result is dropped once the activity is gone.
     */
    private val coroutineScopeIO = CoroutineScope(Dispatchers.IO)
    private var pluginState: PluginState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntentParams()
        if (isNeedLoadPlugin()) {
            showDialog()
            loadPlugin()
        } else {
            showInvalidInfo()
            finish()
        }
    }


    /**
     * 解析传递到插件加载页面Activity的参数
     */
    private fun parseIntentParams() {
        pageFlag = VdnHelper.getPageFlag(intent)
        VdnHelper.getPageParameter(intent)?.let {
            pluginName = it.getString("pluginName")
            targetUrl = it.getString("targetUrl")
        }
        Log.logger().debug("$TAG parseIntentParams pluginName=$pluginName,targetUrl=$targetUrl")
    }

    /**
     * 判断目标插件是否需要加载
     */
    private fun isNeedLoadPlugin(): Boolean {
        // A missing or empty name leaves nothing to load, and onCreate then toasts and finishes.
        if (pluginName.isNullOrEmpty()) {
            return false
        }
        // Only an installed plugin is loaded. An uninstalled one takes the same path as a missing
        // name.
        pluginState = PluginState(pluginName!!)
        return pluginState!!.isInstalled()

    }

    /**
     * 显示插件信息无效的提示
     */
    private fun showInvalidInfo() {
        MToast(this, "未查找到资源信息")
    }

    /**
     * 显示插件加载失败的提示
     */
    private fun showLoadFailInfo() {
        MToast(this, "加载资源失败，请稍后重试")
    }

    /**
     * 显示加载弹窗
     */
    private fun showDialog() {
        loadingDialog = MProgressDialog(this, false)
        loadingDialog!!.show(R.string.integration_loading)
        // 加载期间拦截返回键
        loadingDialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                // Returning true for back consumes the key, so the dialog cannot be cancelled.
                // Other keys return false and get default handling.
                return keyCode == KeyEvent.KEYCODE_BACK
            }
        })
    }

    private fun dismissDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 加载插件并打开目标页面
     */
    private fun loadPlugin() {
        coroutineScopeIO.launch {
            // The non-null assertion holds because this runs only after isNeedLoadPlugin found a
            // non-empty name.
            val isSuccess = ShadowIntegrationManager.shadowManager.loadPlugin(pluginName!!)
            Log.logger().debug("$TAG loadPlugin isSuccess=$isSuccess")
            logInstalledPlugins(pluginName!!)
            // finish is called on both branches, so the activity never stays open after a load
            // attempt. On success the dialog is not dismissed here but later in onDestroy.
            withContext(Dispatchers.Main) {
                if (isSuccess) {
                    showTargetPage()
                } else {
                    dismissDialog()
                    showLoadFailInfo()
                }
                finish()
            }
        }
    }

    /**
     * 日志查看目标插件信息
     */
    private fun logInstalledPlugins(pluginName: String) {
        val pluginList = ShadowUtil.getInstalledPlugins(pluginName)
        Log.logger().error("$TAG loadPlugin getInstalledPlugins=$pluginList")
    }

    /**
     * 打开目标页面
     */
    private fun showTargetPage() {
        // With no target URL nothing is opened, but the caller still finishes the activity.
        if (!targetUrl.isNullOrEmpty()) {
            targetUrl?.let {
                try {
                    // targetUrl arrives as URL-safe Base64, and its decoded bytes become the page
                    // address. Malformed input throws IllegalArgumentException, which is logged
                    // and swallowed so finish still runs.
                    VirtualDomain.getInstance()
                        .goToPage(String(Base64.decode(it, Base64.URL_SAFE)), pageFlag)
                } catch (e: IllegalArgumentException) {
                    Log.logger().error("$TAG showTargetPage invalid targetUrl", e)
                }
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity's window is torn down, and the scope is
        // cancelled before the activity is destroyed.
        dismissDialog()
        coroutineScopeIO.cancel()
        super.onDestroy()
    }
}
