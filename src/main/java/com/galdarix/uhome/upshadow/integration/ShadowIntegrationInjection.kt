package com.galdarix.uhome.upshadow.integration

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.common.unify.PluginInfo
import com.galdarix.uhome.upshadow.common.unify.ServiceConnectionCallback
import com.galdarix.uhome.upshadow.integration.manager.ShadowInitListener
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationHandler
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.process.ShadowPluginProcess
import com.galdarix.uhome.upshadow.integration.process.ShadowPluginProcessCallBack
import com.galdarix.uhome.upshadow.integration.service.ShadowServiceHelper
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil

/**
 * Static entry point for the shadow plugin integration. Every method is in the companion object
 * and only forwards to ShadowIntegrationManager, ShadowUtil, ShadowServiceHelper or
 * ShadowPluginProcess, so the behaviour lives in those classes.
 */
class ShadowIntegrationInjection {
    companion object {
        /**
         * shadow插件的进程名
         */
        private const val PROCESS_NAME_SHADOW = "shadow"

        /**
         * shadow 插件功能集成注入方法
         * @param offLineMode 离线可用性模式,默认在线模式
         * @return Unit
         */
        fun initialize(offLineMode: Boolean = false) {
            // Called with no argument, this runs in online mode, because offLineMode defaults to
            // false.
            ShadowIntegrationManager.initialize(offLineMode)
        }

        /**
         * 子进程日志和复苏功能初始化
         * @param precessName 当前进程名
         * @param context
         * @return Unit
         */
        fun initSubProcessLoggerAndRecoveryRuntime(precessName: String?, context: Context) {
            // Only a process whose name is exactly "shadow" gets logger and recovery setup. A null
            // name, the main process or any other process skips it, so calling this from every
            // process is harmless.
            if (precessName == PROCESS_NAME_SHADOW) {
                ShadowIntegrationManager.initLoggerAndRecoveryRuntime(context)
            }
        }

        /**
         * 是否包含插件加载阻塞策略
         * @return Boolean
         */
        fun hasBlockPlugin(): Boolean {
            return ShadowIntegrationManager.hasBlockPlugin()
        }

        /**
         * 插件是否已安装
         * @param pluginName 插件名
         * @return Boolean
         */
        fun isPluginInstalled(pluginName: String): Boolean {
            return ShadowUtil.isPluginInstalled(pluginName)
        }

        /**
         * 插件是否已初始化完成
         * @param pluginName 插件名
         * @return Boolean
         */
        fun isPluginInitFinish(pluginName: String): Boolean {
            return ShadowUtil.isPluginInitFinish(pluginName)
        }

        /**
         * 安装插件
         * @param pluginName  插件名
         * @param onSuccess   安装成功
         * @param onError     安装失败
         * @return Unit
         */
        fun installPlugin(
            pluginName: String?,
            onSuccess: (() -> Unit)? = null,
            onError: ((ShadowException) -> Unit)? = null
        ) {
            ShadowUtil.installPlugin(pluginName, onSuccess, onError)
        }

        /**
         * 初始化插件
         * @param pluginName  插件名
         * @param onSuccess   初始化成功
         * @param onError     初始化失败
         * @return Unit
         */
        fun initPlugin(
            pluginName: String?,
            onSuccess: (() -> Unit)? = null,
            onError: ((ShadowException) -> Unit)? = null
        ) {
            // This entry point always passes true as the second argument to ShadowUtil.initPlugin,
            // and callers cannot change it.
            ShadowUtil.initPlugin(pluginName, true, onSuccess, onError)
        }

        /**
         * 安装多个插件，并应用好插件阻塞策略
         * @param pluginNameList 插件名列表
         * @return Unit
         */
        fun installPluginsAndApplyStrategy(pluginNameList: List<String>?) {
            // Despite the method name, this calls the upgrade routine. A null list is passed
            // through unchanged for ShadowUtil to handle.
            ShadowUtil.upgradePluginsAndApplyStrategy(pluginNameList)
        }

        /**
         * 打开插件Service
         * @param pluginName  插件名
         * @param serviceName Service名字
         * @param extras      初始化参数
         * @param onSuccess   starService调用成功
         * @param onError     starService调用失败
         * @return Unit
         */
        fun startPluginService(
            pluginName: String, serviceName: String, extras: Bundle? = null,
            onSuccess: (() -> Unit)? = null,
            onError: ((ShadowException) -> Unit)? = null
        ) {
            // extras and both callbacks default to null, so callers that need no result may omit
            // them.
            ShadowServiceHelper.startPluginService(
                pluginName,
                serviceName,
                extras,
                onSuccess,
                onError
            )
        }

        /**
         * 关闭插件Service
         * @param pluginName 插件名
         * @param serviceName Service名字
         * @return Unit
         */
        fun stopPluginService(pluginName: String, serviceName: String) {
            ShadowServiceHelper.stopPluginService(pluginName, serviceName)
        }

        /**
         * 绑定插件Service
         * @param pluginName  插件名
         * @param serviceName Service名字
         * @param flags       绑定标志
         * @param callback   ServiceConnection 回调
         * @param extras     初始化参数
         * @return Unit
         */
        fun bindPluginService(
            pluginName: String, serviceName: String, flags: Int,
            callback: ServiceConnectionCallback, extras: Bundle? = null
        ) {
            // flags is passed through unchanged, and extras is optional.
            ShadowServiceHelper.bindPluginService(
                pluginName,
                serviceName,
                flags,
                callback,
                extras
            )
        }
            /**
             * 解绑插件Service
             * @param pluginName 插件名
             * @param serviceName Service名字
             * @param callback   ServiceConnection 回调
             * @return Unit
             */
            fun unbindPluginService(
                pluginName: String,
                serviceName: String,
                callback: ServiceConnectionCallback
            ) {
                ShadowServiceHelper.unbindPluginService(
                    pluginName,
                    serviceName,
                    callback
                )
            }

            /**
             * 注册shadow插件初始化监听器
             * @param listener 插件初始化监听器
             * @return Unit
             */
            fun registerShadowPluginListener(listener: ShadowInitListener) {
                ShadowIntegrationManager.registerShadowPluginListener(listener)
            }

            /**
             * @description 根据插件名下载和初始化插件
             * @param pluginName 插件名称
             * @param callBack 插件下载初始化完以后的回调
             */
            fun downloadAndInitPlugin(
                pluginName: String,
                callBack: ShadowPluginProcessCallBack?
            ) {
                // Downloads and then initializes the plugin. callBack may be null when the caller
                // needs no result. Compare downloadAndInstallPlugin below, which stops after
                // installation.
                ShadowPluginProcess.downloadAndInitPlugin(pluginName, callBack)
            }


            /**
             * 给插件发送广播
             *
             * @param pluginName 插件名
             * @param intent 广播内容
             */
            fun sendBroadcastToPlugin(pluginName: String?, intent: Intent?) {
                ShadowUtil.sendBroadcastToPlugin(pluginName, intent)
            }

            /**
             * 获取已经安装的插件信息
             *
             * @param pluginName 插件名
             */
            fun getInstalledPlugins(pluginName: String): List<PluginInfo> {
                // Returns the installed entries for this one plugin name, not for every plugin.
                return ShadowUtil.getInstalledPlugins(pluginName);
            }

            /**
             * 根据插件名进行插件下载和安装
             *
             * @param pluginName 插件名称
             * @param callBack   插件下载安装后的回调
             */
            fun downloadAndInstallPlugin(
                pluginName: String,
                callBack: ShadowPluginProcessCallBack?
            ) {
                // Downloads and installs the plugin only. Initialization is left to initPlugin or
                // downloadAndInitPlugin.
                ShadowPluginProcess.downloadAndInstallPlugin(pluginName, callBack)
            }


            /**
             * 设置兼容的插件版本
             *
             * @param compatiblePluginVersionMap 插件名与兼容版本的映射
             */
            fun setCompatiblePluginVersion(compatiblePluginVersionMap: Map<String, String>?) {
                // The map is keyed by plugin name. null is passed through unchanged.
                ShadowUtil.setCompatiblePluginVersion(compatiblePluginVersionMap)
            }

        /**
         * Registers the host-side handler with ShadowUtil. Set it before plugin operations that
         * rely on it.
         */
        fun setShadowIntegrationHandler(shadowIntegrationHandler: ShadowIntegrationHandler) {
            ShadowUtil.setShadowIntegrationHandler(shadowIntegrationHandler)
        }

        /**
         * Stores the names of plugins to fetch in advance. null is forwarded as is.
         */
        fun setPreDownloadPluginNameList(preDownloadPluginNameList: List<String>?) {
            ShadowUtil.setPreDownloadPluginNameList(preDownloadPluginNameList)
        }

        /**
         * 设置当插件安装失败时，是否需要删除插件安装包
         *
         * @param autoDeleteInstallFailedPluginApk 是否自动删除
         */
        fun setAutoDeleteInstallFailedPluginApk(autoDeleteInstallFailedPluginApk: Boolean) {
            // The flag is kept by ShadowIntegrationManager, so it affects installs that fail after
            // this call.
            ShadowIntegrationManager.setAutoDeleteInstallFailedPluginApk(
                autoDeleteInstallFailedPluginApk
            )
        }
    }
}
