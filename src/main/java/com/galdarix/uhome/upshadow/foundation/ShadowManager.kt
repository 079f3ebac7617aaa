/*
 * Provides the app-wide entry point for the Shadow plugin framework, which boots the manager and
 * loader/runtime packages and then forwards plugin calls. initManager parses the config through
 * ResourceManager, copies the manager and loaderRuntime files concurrently, and hands them to
 * DefaultManagerImp. It sets the volatile isInit flag only when the loader/runtime starts. Every
 * later method checks that flag first and otherwise only logs or reports an error. Query and
 * delete methods block the calling thread with runBlocking, while start/stop/bind/unbind calls are
 * launched on an IO coroutine scope and return at once.
 */
package com.galdarix.uhome.upshadow.foundation

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.common.unify.PluginInfo
import com.galdarix.uhome.upshadow.common.unify.PluginState
import com.galdarix.uhome.upshadow.common.unify.ServiceConnectionCallback
import com.galdarix.uhome.upshadow.common.unify.ShadowLifecycleListener
import com.galdarix.uhome.upshadow.foundation.manager.DefaultManagerImp
import com.galdarix.uhome.upshadow.foundation.manager.ResourceManager
import com.galdarix.uhome.upshadow.foundation.runtime.ContextHolder
import com.galdarix.uhome.upshadow.foundation.utils.AndroidLogLoggerFactory
import com.galdarix.uhome.upshadow.foundation.utils.SPUtils
import com.tencent.shadow.core.common.Logger
import com.tencent.shadow.core.common.LoggerFactory
import com.tencent.shadow.core.utils.FunctionToggle
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Private constructor, so the only instance is the one held by the companion's lazy value.
 */
class ShadowManager private constructor() {
    companion object {
        /**
         * The SYNCHRONIZED lazy builds one instance across threads, and the logger factory is
         * installed before it. Since mLogger is also lazy, every logger the instance creates comes
         * from that factory.
         */
        private val lazyInstance: ShadowManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            try {
                LoggerFactory.setILoggerFactory(AndroidLogLoggerFactory.getInstance())
            } catch (e: RuntimeException) {
                //已设置facotry，忽略
            }
            ShadowManager()
        }

        fun getInstance() = lazyInstance
    }

    @Volatile
    private var isInit = false

    /**
     * Scope for fire-and-forget service and activity calls on the IO dispatcher; nothing shown
     * here cancels it, so launched jobs outlive the calling method.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val mLogger: Logger by lazy { LoggerFactory.getLogger(ShadowManager::class.java) }

    private val managerIml = DefaultManagerImp()
    private val resourceManager = ResourceManager()
    /**
     * Serializes initManager so only one thread runs config parsing and file copying at a time;
     * others wait and then see isInit.
     */
    private val lock = ReentrantLock()

    /**
     * 初始化shadow
     * 同时初始化 LoaderAndRuntime
     */
    fun initManager(context: Context?, multiProcessPluginNameList: ArrayList<String>): Boolean {
        // A null context fails before any state is touched, so isInit stays false and a later call
        // with a context can still succeed.
        if (context == null) {
            mLogger.error("Init shadow failed", ShadowException("10016", IllegalArgumentException("context 不能为空")))
            return false
        }
        // Runs on every call, including after a successful init, so the context held by
        // ContextHolder is replaced each time initManager is called.
        ContextHolder.getInstance().initContext(context)
        if (isInit) {
            return true
        }

        try {
            lock.lock()
            if (isInit) {
                return true
            }
            //加入协程同步，获取异步返回
            return runBlocking {
                val config = resourceManager.analysisConfigAsync().await()
                mLogger.debug("analysisConfig: $config")
                if (config == null) {
                    mLogger.error("InitLoadAndRuntime failed", ShadowException("10002", IllegalArgumentException("AnalysisConfig failed, please check ShadowConfig.json")))

                    return@runBlocking false
                }
                // Loaded before the copy step, which appears to rely on it.
                resourceManager.loadUselessFilePathList()

                // Both copies are started before either is awaited, so they run concurrently. Both
                // are awaited before either result is checked.
                val managerDeferred = resourceManager.copyFileAsync(config.manager, "manager")
                val loaderRuntimeDeferred = resourceManager.copyFileAsync(config.loaderRuntime, "loaderRuntime")

                val managerFile = managerDeferred.await()
                val loadAndRuntimeFile = loaderRuntimeDeferred.await()

                // The steps run in a fixed order: manager file exists, its package info parses,
                // managerIml is initialized, then the loader/runtime file is checked. A missing
                // loader/runtime file therefore leaves managerIml initialized while isInit stays
                // false, and a retry runs managerIml.initManager again.
                if (!managerFile.exists()) {
                    mLogger.error(
                        "initManager failed",
                        ShadowException("10003", IllegalArgumentException("managerFile 文件复制失败, 请检查Access 目录是否存在 Manager 文件"))
                    )
                    return@runBlocking false
                }
                val packageInfo = ContextHolder.getInstance().getContext().packageManager
                    .getPackageArchiveInfo(managerFile.absolutePath, PackageManager.GET_META_DATA)
                // getPackageArchiveInfo returns null when the copied file cannot be parsed as a
                // package; the four stored manager records are then reset to empty strings before
                // failing.
                if (packageInfo == null) {
                    SPUtils.getInstance().put("managerCurrentVersion", "")
                    SPUtils.getInstance().put("managerCurrentHash", "")
                    SPUtils.getInstance().put("managerCurrentAssetsName", "")
                    SPUtils.getInstance().put("managerCurrentPath", "")
                    mLogger.error(
                        "packageInfo is null",
                        ShadowException(
                            "10003",
                            IllegalArgumentException("初始化失败，根据manager.apk获取到的packageInfo为空")
                        )
                    )
                    return@runBlocking false
                }

                managerIml.initManager(managerFile, multiProcessPluginNameList)

                if (!loadAndRuntimeFile.exists()) {
                    mLogger.error(
                        "InitLoadAndRuntime failed",
                        ShadowException(
                            "10004",
                            IllegalArgumentException("loadAndRuntimeFile 文件复制失败，请检查 Access 目录是否有 loadRuntime 文件")
                        )
                    )
                    return@runBlocking false
                }
                mLogger.info("start initLoaderAndRuntime")
                // isInit takes the loader/runtime result directly, so a false return leaves the
                // manager retryable.
                isInit = managerIml.initLoaderAndRuntime(loadAndRuntimeFile)
                return@runBlocking isInit
            }

        } finally {
            lock.unlock()
        }

    }

    /**
     * 安装插件
     * @param file 插件的Apk
     */
    fun installPlugin(file: File): String {
        // Blocks until managerIml finishes installing. An empty string means not initialized;
        // otherwise the value is whatever managerIml.installPlugin returns.
        return runBlocking {

            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking ""
            }
            return@runBlocking managerIml.installPlugin(file)

        }
    }


    /**
     * 加载插件
     * @param pluginName 插件名
     * @return 是否加载成功
     */
    fun loadPlugin(pluginName: String): Boolean {
        return runBlocking {

            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking false
            }
            return@runBlocking managerIml.loadPlugin(pluginName)

        }
    }

    /**
     * 插件是否已加载
     * @return 是否已加载
     */
    fun isPluginLoaded(pluginName: String): Boolean {
        // The result is read right after isPluginLoad returns, so it reflects the callback only if
        // managerIml invokes it before returning; otherwise false is returned.
        var result = false

        if (!isInit) {
            mLogger.error("please init shadowManger first")
        } else {
            managerIml.isPluginLoad(pluginName, {
                result = it
            })
        }

        return result
    }

    /**
     * 查询插件状态
     * @return 插件状态
     */
    fun queryPluginLoadState(pluginName: String): PluginState {
        // Starts as UnLoad, which is also the answer when not initialized or when the callback has
        // not run by the time queryPluginState returns.
        var result: PluginState = PluginState.UnLoad

        if (!isInit) {
            mLogger.error("please init shadowManger first")
        } else {
            managerIml.queryPluginState(pluginName, {
                result = it
            })
        }

        return result
    }

    /**
     * 插件的Application是否已调用
     * @return 是否调用
     */
    fun isPluginApplicationCalled(pluginName: String): Boolean {
        // Same callback pattern as isPluginLoaded: false unless the callback has already run when
        // the call returns.
        var result = false

        if (!isInit) {
            mLogger.error("please init shadowManger first")
        } else {
            managerIml.isPluginApplicationCalled(pluginName, {
                result = it
            })
        }

        return result
    }

    /**
     * 调用插件的Application
     * @return 是否调用成功
     */
    fun callPluginApplication(pluginName: String): Boolean {
        // Blocks the caller until managerIml has run the plugin's Application step.
        return runBlocking {
            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking false
            }
            return@runBlocking managerIml.callPluginApplication(pluginName)

        }
    }

    /**
     * 启动插件Activity
     */
    fun startPluginActivity(
        pluginName: String,
        activityName: String,
        extras: Bundle? = null,
        onSuccess: (() -> Unit)? = null,
        onError: ((ShadowException) -> Unit)? = null
    ) {
        // When not initialized, onError is invoked synchronously on the caller's thread. Otherwise
        // the method returns immediately and success or failure is reported later by managerIml
        // from the IO coroutine.
        if (!isInit) {
            mLogger.error("please init shadowManger first")
            onError?.invoke(ShadowException("10001", IllegalAccessException("please init shadowManger first")))
        } else {
            coroutineScope.launch {
                managerIml.startPluginActivity(pluginName, activityName, extras, onSuccess, onError)
            }
        }
    }

    /**
     * 启动服务
     */
    fun startPluginService(
        pluginName: String,
        serviceName: String,
        extras: Bundle? = null,
        onSuccess: (() -> Unit)? = null,
        onError: ((ShadowException) -> Unit)? = null
    ) {
        // Same split as startPluginActivity: immediate onError before init, asynchronous start
        // after it.
        if (!isInit) {
            mLogger.error("please init shadowManger first")
            onError?.invoke(ShadowException("10001", IllegalAccessException("please init shadowManger first")))
        } else {
            coroutineScope.launch {
                managerIml.startPluginService(pluginName, serviceName, extras, onSuccess, onError)
            }
        }
    }

    /**
     * 停止服务
     */
    fun stopPluginService(pluginName: String, serviceName: String) {
        // No callback exists here, so before init the only signal is the log line.
        if (!isInit) {
            mLogger.error("please init shadowManger first")
        } else {
            coroutineScope.launch {
                managerIml.stopPluginService(pluginName, serviceName)
            }
        }
    }


    /**
     * 绑定服务
     */
    fun bindPluginService(
        pluginName: String, serviceName: String,
        flags: Int, connectionCallback: ServiceConnectionCallback,
        extras: Bundle? = null
    ) {
        // Before init the error goes to connectionCallback.onError right away; after init the bind
        // runs on the IO scope and this method returns before it completes.
        if (!isInit) {
            mLogger.error("please init shadowManger first")
            connectionCallback.onError(ShadowException("10001", IllegalAccessException("please init shadowManger first")))
        } else {
            coroutineScope.launch {
                managerIml.bindPluginService(pluginName, serviceName, flags, connectionCallback, extras)
            }
        }
    }

    /**
     * 解绑服务
     */
    fun unbindPluginService(
        pluginName: String, serviceName: String,
        connectionCallback: ServiceConnectionCallback
    ) {
        // Unbinding follows the same pattern as binding, including the synchronous onError when
        // not initialized.
        if (!isInit) {
            mLogger.error("please init shadowManger first")
            connectionCallback.onError(ShadowException("10001", IllegalAccessException("please init shadowManger first")))
        } else {
            coroutineScope.launch {
                managerIml.unbindService(pluginName, serviceName, connectionCallback)
            }
        }
    }

    /**
     * 注册Shadow生命周期的回调
     */
    fun addShadowLifecycleListener(listener: ShadowLifecycleListener) {
        // Listeners passed before init are not stored anywhere, so they must be registered again
        // after initManager succeeds.
        if (!isInit) {
            mLogger.error("please init shadowManger first")
        } else {
            managerIml.addShadowLifecycleListener(listener)
        }
    }

    /**
     * 移除Shadow生命周期的回调
     */
    fun removeShadowLifecycleListener(listener: ShadowLifecycleListener) {
        if (!isInit) {
            mLogger.error("please init shadowManger first")
        } else {
            managerIml.removeShadowLifecycleListener(listener)
        }
    }


    /**
     * 获取shadow是否初始化了
     */
    fun isShadowInit(): Boolean {
        // Volatile read with no locking; a call made while initManager is still running on another
        // thread returns false.
        return isInit
    }

    /**
     * 获取已安装的插件信息
     * @return 插件列表
     */
    fun getInstalledPlugins(pluginName: String): List<PluginInfo> {
        // Stays null if not initialized or if the callback has not run, in which case an empty
        // list is returned.
        var pluginInfoList: List<PluginInfo>? = null
        if (!isInit) {
            mLogger.error("please init shadowManger first")
        } else {

            managerIml.getInstalledPlugins(pluginName, {
                pluginInfoList = it
            })
        }

        return pluginInfoList ?: listOf()
    }

    /**
     * @param pluginName 插件名
     * @param pluginVersion 版本
     *  删除Db中的表
     */
    @Throws(InterruptedException::class)
    fun deleteDBResourceByVersion(pluginName: String, pluginVersion: String): Boolean {
        // Blocks until the table rows for this plugin name and version are removed, using the same
        // fixed key string as the other delete calls.
        return runBlocking {
            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking false
            }

            return@runBlocking managerIml.deleteDBResourceByPluginVersion(
                "BB00C115-8195-416A-97B7-D8F95129C4C6",
                pluginName,
                pluginVersion
            )
        }
    }

    /**
     * @param zipHash 插件的hash
     * 根据插件的hash删除插件安装包
     */
    @Throws(InterruptedException::class)
    fun deleteInstallResourceByHash(zipHash: String): Boolean {
        // Blocks until managerIml removes the install package matching zipHash; false when not
        // initialized.
        return runBlocking {
            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking false
            }
            return@runBlocking managerIml.deleteInstallResourceByHash(zipHash)
        }
    }


    /**
     * 删除所有已安装的Apk及Db
     */
    fun deleteAllPlugin(): Boolean {
        return runBlocking {
            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking false
            }
            // An empty keep list means only the entries added in deleteUselessResources are
            // spared, so every installed plugin resource is removed.
            return@runBlocking deleteUselessResources(arrayListOf())
        }
    }

    /**
     * @param hashList 正在使用的资源hash
     * 删除没有用的install
     */
    fun deleteUselessResources(hashList: ArrayList<String>): Boolean {
        return runBlocking {
            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking false
            }
            // Builds the keep list by appending to the caller's own list. For example, ["a1"] with
            // a stored runtime hash "r9" becomes ["a1","r9","lib","oDex"], and the caller sees
            // those additions afterward.
            val runTimeHash = SPUtils.getInstance().getString("loaderRuntimeCurrentHash", "")
            if (!runTimeHash.isNullOrEmpty()) {
                hashList.add(runTimeHash)
            }
            // "lib" and "oDex" are always added, so resources under those names are never removed
            // by this call.
            hashList.add("lib")
            hashList.add("oDex")
            mLogger.error("unconnected Resources=$hashList")

            return@runBlocking managerIml.deleteUselessResources("BB00C115-8195-416A-97B7-D8F95129C4C6", hashList)
        }
    }

    /**
     * 清除无用的Runtime、Loader、Manager
     * @return 是否删除成功
     */
    @Throws(InterruptedException::class)
    fun deleteUselessManagerLoaderRuntimeRes(): Boolean {
        return runBlocking {
            // Both file clean-ups run before the init check, so they happen even when not
            // initialized. If either fails, result becomes false without stopping the rest of the
            // work.
            var result = resourceManager.deleteUselessFile()

            if (!resourceManager.deleteOldManagerAndRuntimeLoader()) {
                result = false
            }

            // When not initialized, false is returned even if both file clean-ups above succeeded.
            if (!isInit) {
                mLogger.error("please init shadowManger first")
                return@runBlocking false
            }
            val runtimeVersion = SPUtils.getInstance().getString("loaderRuntimeCurrentVersion", "")
            // No recorded runtime version means the database step is skipped and only the file
            // results count.
            if (runtimeVersion.isNullOrEmpty()) {
                return@runBlocking result
            }
            val deleteDBResult = managerIml.deleteDBResourceByLoaderRuntimeVersion(
                "BB00C115-8195-416A-97B7-D8F95129C4C6",
                runtimeVersion
            )
            if (!deleteDBResult) {
                result = false
            }

            return@runBlocking result
        }
    }

    /**
     * 设置是否删除安装失败的Apk
     */
    fun setAutoDeleteInstallFailedPluginApk(autoDeleteInstallFailedPluginApk: Boolean) {
        // Sets a global toggle directly with no init check, so it can be called before
        // initManager.
        FunctionToggle.autoDeleteInstallFailedPluginApk = autoDeleteInstallFailedPluginApk
    }
}
