/*
 * Takes a plugin by name through an optional resource upgrade, then loading, then a call into its
 * Application, and reports the result to a ShadowPluginProcessCallBack as success or a
 * ShadowException with a numeric code. downloadAndInitPlugin asks PluginStartWizard for a status
 * code and routes it to an upgrade, the restart page or startPluginProcess. startPluginProcess
 * skips any step already done in this run, otherwise chaining processLoadPlugin into
 * processInitPlugin. Each of those runs its shadowManager call on the IO dispatcher and resumes on
 * the main thread to invoke the callback. downloadAndInstallPlugin only fetches resources and
 * never loads.
 */
package com.galdarix.uhome.upshadow.integration.process

import android.text.TextUtils
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.integration.manager.PluginStartWizard
import com.galdarix.uhome.upshadow.integration.manager.PluginState
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.restart.RestartUtil
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 *
 * 完整的插件逻辑流程，包括 插件的升级、安装、加载、初始化
 *
 */
object ShadowPluginProcess {
    /**
     * Bound to the main dispatcher, so every callback fired from processLoadPlugin and
     * processInitPlugin runs on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     *
     * 下载并且初始化插件
     *
     *
     * 根据插件的启动状态，处理是否需要升级、是否需要重启的逻辑，然后加载并初始化插件。
     *
     */
    fun downloadAndInitPlugin(pluginName: String, callBack: ShadowPluginProcessCallBack?) {
        // An empty name fails at once with 20001, before any wizard or download work.
        if (TextUtils.isEmpty(pluginName)) {
            callBack?.onProcessFail(ShadowException("20001", "pluginName is null"))
            return
        }

        // The wizard's code alone picks the branch, and a code not listed below returns without
        // invoking the callback.
        val code: String = PluginStartWizard(pluginName).execute()
        when (code) {
            "1005" -> {
                startPluginProcess(pluginName, callBack)
            }

            "1004",
            "1007" -> {
                // Both codes take the same path: upgrade first, then decide between a restart and
                // a start.
                handleUpgradePluginToStartProcess(pluginName, callBack)
            }

            "1003" -> {
                // The restart page is opened and the caller still gets a failure, so it must not
                // wait for a success.
                RestartUtil.jumpUpgradedRestartPage()
                callBack?.onProcessFail(
                    ShadowException(
                        "20002",
                        "Plugin $pluginName is upgraded, need to restart app!"
                    )
                )
            }

            "1006" -> {
                // The start is launched before the upgrade call, so loading begins on the current
                // install.
                startPluginProcess(pluginName, callBack)
                ShadowUtil.upgradePlugin(pluginName)
            }

            "1001" -> {
                //离线状态且插件未安装
                callBack?.onProcessFail(
                    ShadowException("20006", "offline mode and plugin not installed")
                )
            }
        }
    }

    /**
     *
     * 下载并安装插件
     *
     *
     * 只下载安装插件资源，并不会加载插件。
     */
    fun downloadAndInstallPlugin(pluginName: String, callBack: ShadowPluginProcessCallBack?) {
        if (TextUtils.isEmpty(pluginName)) {
            callBack?.onProcessFail(ShadowException("20001", "pluginName is null"))
            return
        }

        // The two lambdas are the success and failure paths of the download, and each maps
        // directly to one callback call.
        ShadowUtil.upgradePluginResource(pluginName, {
            //下载成功
            callBack?.onProcessSuccess()
        }, {
            //下载失败方法
            callBack?.onProcessFail(ShadowException("20003", "download and install Plugin fail"))
        })
    }

    /**
     *
     * 升级插件，并且处理是否需要重启的逻辑
     *
     */
    private fun handleUpgradePluginToStartProcess(
        pluginName: String,
        listener: ShadowPluginProcessCallBack?
    ) {
        // On a successful upgrade, a forced update over an old version already loaded in this run
        // needs a restart, because the new resources cannot replace it in place.
        ShadowUtil.upgradePluginResource(pluginName, {
            //当前所使用的插件信息
            val pluginState = PluginState(pluginName)
            //如果强制更新并且已经使用的是老版本插件，跳转到重启页
            if (pluginState.isForceUpdate()
                && pluginState.isThisTimeLoadedOldVersion()) {
                RestartUtil.jumpUpgradedRestartPage()
                listener?.onProcessFail(
                    ShadowException(
                        "20002",
                        "Plugin $pluginName is upgraded, need to restart app!"
                    )
                )
            } else {
                startPluginProcess(pluginName, listener)
            }
        }, { e ->
            //当前所使用的插件信息
            val pluginState = PluginState(pluginName)
            // The old version is used only if its info exists, the update is optional and it is
            // installed. Otherwise the upgrade's own exception is passed through unchanged.
            if (pluginState.hasPluginInfo()
                && !pluginState.isForceUpdate()
                && pluginState.isInstalled()) {
                //已经安装过，但是升级服务失败，继续启动旧版本的插件
                startPluginProcess(pluginName, listener)
            } else {
                listener?.onProcessFail(e)
            }
        })

    }

    /**
     *
     * 加载插件
     *
     */
    private fun processLoadPlugin(pluginName: String, listener: ShadowPluginProcessCallBack?) {
        coroutineScope.launch {
            // The load is blocking, so it runs on IO, and await resumes on the main scope before
            // the outcome is checked.
            val isLoadSuccess = async(Dispatchers.IO) {
                ShadowIntegrationManager.shadowManager.loadPlugin(pluginName)
            }.await()
            if (isLoadSuccess) {
                // Initialisation runs only after a successful load, since it needs the loaded
                // plugin.
                processInitPlugin(pluginName, listener)
            } else {
                listener?.onProcessFail(
                    ShadowException(
                        "20007",
                        "Plugin $pluginName load fail"
                    )
                )
            }
        }
    }

    /**
     *
     * 初始化插件，调用插件的Application
     *
     */
    private fun processInitPlugin(pluginName: String, listener: ShadowPluginProcessCallBack?) {
        coroutineScope.launch {
            val isSuccess = async(Dispatchers.IO) {
                // A false result here means the plugin's Application call did not succeed, and it
                // is reported as 20004.
                ShadowIntegrationManager.shadowManager.callPluginApplication(pluginName)
            }.await()
            if (isSuccess) {
                listener?.onProcessSuccess()
            } else {
                listener?.onProcessFail(
                    ShadowException(
                        "20004",
                        "Plugin $pluginName init fail"
                    )
                )
            }
        }
    }

    /**
     *
     * 检查是否已经加载插件，如果没有加载 先加载插件
     *
     */
    private fun startPluginProcess(pluginName: String, listener: ShadowPluginProcessCallBack?) {
        // This check lets a repeat call for a loaded and initialised plugin succeed at once
        // without repeating any work.
        if (ShadowUtil.isPluginThisTimeLoaded(pluginName)) {
            //1、插件已加载，判断是否已初始化
            if (ShadowIntegrationManager.shadowManager.isPluginApplicationCalled(pluginName)) {
                listener?.onProcessSuccess()
            } else {
                processInitPlugin(pluginName, listener)
            }
        } else {
            //2、插件未加载 进行插件加载
            processLoadPlugin(pluginName, listener)
        }
    }
}
