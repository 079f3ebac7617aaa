/*
 * Starts the Shadow plugin host once and drives it from start-up to resource cleanup. initialize
 * runs its steps in order: it sets the logger and recovers the runtime, configures the resource
 * layer with a plugin handler, registers VDN patches and launchers, and then initializes
 * ShadowManager on the shared IO scope. When the manager starts, every plugin is preset. Blocking
 * plugins start their applications at the same time, and their outcomes collect in two name lists.
 * Once they finish, the listener proxy is notified or the init-fail restart page opens. A batch
 * update and resource cleanup come last.
 */
package com.galdarix.uhome.upshadow.integration.manager

import android.content.Context
import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.uplus.resource.ShadowListDetailCallBack
import com.galdarix.uhome.uplus.resource.ShadowResInjection
import com.galdarix.uhome.uplus.resource.UpResourceEnv
import com.galdarix.uhome.uplus.resource.UpResourceListCallback
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.UpResourceResultCallback
import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.presentation.select.ShadowPluginMultiVersionPatch
import com.galdarix.uhome.upshadow.foundation.ShadowManager
import com.galdarix.uhome.upshadow.foundation.utils.AndroidLogLoggerFactory
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.restart.RestartUtil
import com.galdarix.uhome.upshadow.integration.util.ShadowLoadedCache
import com.galdarix.uhome.upshadow.integration.util.ShadowSp
import com.galdarix.uhome.upshadow.integration.util.ShadowUtil
import com.galdarix.uhome.upshadow.integration.vdn.ShadowDownloadLauncher
import com.galdarix.uhome.upshadow.integration.vdn.ShadowInitFailRestartLauncher
import com.galdarix.uhome.upshadow.integration.vdn.ShadowLauncher
import com.galdarix.uhome.upshadow.integration.vdn.ShadowLoadLauncher
import com.galdarix.uhome.upshadow.integration.vdn.ShadowPatch
import com.galdarix.uhome.upshadow.integration.vdn.ShadowUpgradedRestartLauncher
import com.galdarix.uhome.vdn.VirtualDomain
import com.tencent.shadow.core.common.LoggerFactory
import com.tencent.shadow.dynamic.host.DynamicRuntime
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * @des：shadow管理类
 *
 */
object ShadowIntegrationManager {
    /**
     * Created lazily under a lock on this object by whichever of registerShadowPluginListener or
     * prepareAllPlugins runs first, so both paths share one proxy instance.
     */
    @Volatile
    private var shadowInitListener: ShadowInitListenerProxy? = null

    /**
     * Prefix for every log line written from this object and its handler callbacks.
     */
    internal val TAG: String = "ShadowIntegrationManager"
    /**
     * Guards initialize so that its body runs at most once. Concurrent callers race on
     * compareAndSet, and only the winner proceeds.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Set to true only inside initShadowManager, after initManager succeeds and any ABI cleanup
     * has finished. No shown code resets it.
     */
    private val shadowInitSuccessFlag: AtomicBoolean = AtomicBoolean(false)
    /**
     * Stays false if both initManager attempts fail, or until the background start-up coroutine
     * reaches its success point.
     */
    val isShadowInitSuccess get() = shadowInitSuccessFlag.get()

    /**
     * 是否有阻塞式插件
     */
    private var hasBlockPlugin: Boolean = false

    /**
     * Returns false until initShadowResource runs. After that it reflects
     * hasValidBlockShadowResInfo, read once at that point.
     */
    fun hasBlockPlugin(): Boolean = hasBlockPlugin

    //是否为离线模式
    var isOffLineMode = false
        /**
         * Written only by initialize, and only on its first effective call. When true,
         * autoBatchUpdateShadowInfoList skips the remote update and only applies strategies to
         * installed non-blocking plugins.
         */
        private set

    /**
     * Calls ShadowManager.getInstance on each access and keeps no reference of its own.
     */
    val shadowManager: ShadowManager
        get() = ShadowManager.getInstance()

    /**
     * 加载失败时是否删除插件apk文件，默认删除，如果不想删除设置为false
     */
    private var autoDeleteInstallFailedPluginApk: Boolean =
        true

    /**
     * Later calls only log and return, so an isOffLineMode passed to them is ignored. Resources
     * are set up before the manager starts, because the manager's background coroutine later calls
     * ShadowResInjection through prepareAllPlugins and cleanAllPlugins. The method returns before
     * manager initialization finishes.
     */
    fun initialize(isOffLineMode: Boolean = false) {
        // compareAndSet flips false to true atomically. A second caller sees true and exits, even
        // while the first call is still running.
        if (!isInitialized.compareAndSet(false, true)) {
            Log.logger().debug("$TAG has been Initialized")
            return
        }
        // Stored before any later step, so the background flow started by initShadowManager
        // already sees the chosen mode.
        this.isOffLineMode = isOffLineMode
        // This context is used only for the logger and runtime step. Later steps fetch AppContext
        // again themselves.
        val context = AppContext.getContext()
        //1.init shadowLogger
        initLoggerAndRecoveryRuntime(context)
        //2.init resource manager
        initShadowResource()
        //3.全局设置VDN Launcher
        setPatchLauncher()
        //4. init shadow plugin manager
        initShadowManager()
    }

    /**
     * Public, so it can also be called without initialize. It compares the stored version name
     * with the current one. For example, stored "1.0" and current "1.1" saves "1.1", removes the
     * last runtime info, then recovers. Any exception is logged and swallowed, so initialize
     * continues with its remaining steps.
     */
    fun initLoggerAndRecoveryRuntime(context: Context) {
        Log.logger().debug("$TAG initLoggerAndRecoveryRuntime")
        // Set before anything else so that Shadow library logging goes through
        // AndroidLogLoggerFactory for the steps that follow.
        LoggerFactory.setILoggerFactory(AndroidLogLoggerFactory.getInstance())

        try {
            val version = ShadowSp.getString(
                SP_NAME_APP_VERSION,
                context,
                SP_KEY_VERSION
            )
            Log.logger()
                .debug("$TAG version：$version")
            val newVersion: String = ShadowUtil.getVersionName(context)
            Log.logger()
                .debug("$TAG newVersion：$newVersion")
            // The new version name is saved before runtime info is removed. If the removal throws,
            // the new version is already stored, so the next launch sees equal versions and does
            // not remove it again.
            if (version != newVersion) {
                ShadowSp.putString(
                    SP_NAME_APP_VERSION,
                    context,
                    SP_KEY_VERSION,
                    newVersion
                )
                Log.logger()
                    .error("$TAG remove last runtime info")
                DynamicRuntime.removeLastRuntimeInfo(context)
            }
            // Recovery runs on every call, whether or not runtime info was removed just before.
            DynamicRuntime.recoveryRuntime(context)
        } catch (e: Exception) {
            Log.logger()
                .error("$TAG initLoggerAndRecoveryRuntime error", e)
        }
    }

    /**
     * init shadow resource manager
     */
    private fun initShadowResource() {
        // Gray mode selects the CHINA_GRAY resource environment. Otherwise CHINA is used.
        val resEnv: UpResourceEnv =
            if (AppUtils.isGrayMode()) UpResourceEnv.CHINA_GRAY else UpResourceEnv.CHINA
        ShadowResInjection.initialize(AppContext.getContext(), resEnv)
        ShadowResInjection.provideShadowManager().settings.downloadPolicy = 0
        // The resource layer calls back into this handler to install plugins, delete plugins or
        // records, and ask whether a version is loaded or loading. Deletion and install outcomes
        // are reported through ShadowUtil.reportDeleteException.
        ShadowResInjection.setShadowPluginHandler(object : ShadowPluginHandler {
            override fun installPlugin(
                pluginZipPath: String?,
                resInfo: UpResourceInfo?
            ): String? {
                // A null or empty path returns an empty string rather than null, and no install is
                // attempted.
                if (pluginZipPath.isNullOrEmpty()) return ""
                val pluginManagerImplClass = shadowManager.installPlugin(File(pluginZipPath))
                // The failure key joins the name, the version and a suffix. For example, name "a"
                // and version "1.0" give "a1.0-InstallFail". A null resInfo gives
                // "nullnull-InstallFail".
                val key = "${resInfo?.name}${resInfo?.version}-InstallFail"
                // A null or empty result counts as an install failure. The per-key count in the
                // "ShadowSp" store is read and raised by one, for example 2 becomes 3. It is
                // counted only while autoDeleteInstallFailedPluginApk is true.
                if (pluginManagerImplClass.isNullOrEmpty()) {
                    if (autoDeleteInstallFailedPluginApk) {
                        val appContext = AppContext.getContext()
                        //记录值为1，从0开始
                        val value = ShadowSp.getInt("ShadowSp", appContext, key)
                        ShadowSp.putInt("ShadowSp", appContext, key, value + 1)
                    }
                    // Reporting happens whatever the auto-delete flag is. The new Throwable's
                    // stack trace records this call site, not an actual exception.
                    ShadowUtil.reportDeleteException(
                        "InstallPluginException",
                        "ShadowPluginHandler install $pluginZipPath, resInfo $resInfo fail\n${android.util.Log.getStackTraceString(
                            Throwable()
                        )}"
                    )
                } else {
                    // A successful install removes the failure count for this name and version,
                    // but only while auto-delete is on.
                    if (autoDeleteInstallFailedPluginApk) {
                        ShadowSp.remove("ShadowSp", AppContext.getContext(), key)
                    }
                }
                // Returns whatever installPlugin produced, including null or empty on failure.
                return pluginManagerImplClass
            }

            // Returns the manager's result. A false result is reported. An exception is reported
            // too, and the method then returns false.
            override fun deleteAllPlugin(): Boolean {
                Log.logger().error("$TAG deleteAllPlugin")
                try {
                    val result = shadowManager.deleteAllPlugin()
                    Log.logger().error("$TAG deleteAllPlugin $result")
                    if (!result) {
                        ShadowUtil.reportDeleteException(
                            "DeleteAllPluginException",
                            "deleteAllPlugin fail\n${android.util.Log.getStackTraceString(Throwable())}"
                        )
                    }
                    return result
                } catch (e: Exception) {
                    Log.logger().error("$TAG deleteAllPlugin error=$e")
                    ShadowUtil.reportDeleteException(
                        "DeleteAllPluginException",
                        "deleteAllPlugin error\n ${e.message}"
                    )
                }
                return false
            }

            // Returns true if either the loaded version or the loading version in
            // ShadowLoadedCache equals pluginVersion. For example, loaded "1.0", loading "1.1" and
            // a query for "1.1" fails the first check and passes the second. An empty cached
            // version never matches.
            override fun isPluginLoaded(pluginName: String, pluginVersion: String): Boolean {
                //缓存
                val loadedVersion = ShadowLoadedCache.getLoadedVersion(pluginName)
                var result = if (loadedVersion.isNullOrEmpty() || loadedVersion != pluginVersion
                ) {
                    false
                } else {
                    true
                }
                if (!result) {
                    val loadingVersion = ShadowLoadedCache.getLoadingVersion(pluginName)
                    result =
                        if (loadingVersion.isNullOrEmpty() || loadingVersion != pluginVersion
                        ) {
                            false
                        } else {
                            true
                        }
                }
                Log.logger()
                    .error("$TAG isPluginLoaded pluginName=$pluginName,pluginVersion=$pluginVersion,result=$result")
                return result
            }

            // A null or empty list returns at once without reading loaded hashes. Otherwise the
            // work runs on the IO scope, so the caller does not wait, and the result is only
            // logged or reported.
            override fun deleteUnconnectedResources(resInfoList: MutableList<UpResourceInfo>?) {
                Log.logger().error("$TAG deleteUnconnectedResources resInfoList: $resInfoList")
                if (resInfoList == null || resInfoList.isEmpty()) return
                // The combined list holds the hashes of the given infos followed by
                // ShadowLoadedCache.pluginLoadedHashList. It is passed whole to
                // deleteUselessResources.
                val hashList = arrayListOf<String>()

                coroutineScopeIO.launch {
                    for (info in resInfoList) {
                        hashList.add(info.hashStr)
                    }
                    hashList.addAll(ShadowLoadedCache.pluginLoadedHashList)
                    Log.logger()
                        .error("$TAG deleteUnconnectedResources hashList: $hashList")
                    try {
                        val result = shadowManager.deleteUselessResources(hashList)
                        Log.logger()
                            .error("$TAG deleteUselessResources $result")
                        if (!result) {
                            ShadowUtil.reportDeleteException(
                                "DeleteUnconnectedResourcesException",
                                "deleteUselessResources fail\n${android.util.Log.getStackTraceString(Throwable())}"
                            )
                        }
                    } catch (e: Exception) {
                        Log.logger()
                            .error("$TAG deleteUnconnectedResources error=$e")
                        ShadowUtil.reportDeleteException(
                            "DeleteUnconnectedResourcesException",
                            "deleteUnconnectedResources error\n ${e.message}"
                        )
                    }
                }
            }

            // A null resInfo returns immediately. Otherwise deletion runs on the IO scope. The
            // version record is deleted first, and the install record is deleted by hash only if
            // that first deletion succeeded.
            override fun deleteDBResourceByVersion(resInfo: UpResourceInfo?) {
                if (resInfo == null) return
                Log.logger()
                    .error("$TAG deleteDBResourceByVersion pluginName=${resInfo.name} pluginVersion=${resInfo.version}")
                coroutineScopeIO.launch {
                    try {
                        var result = false
                        val pluginName = resInfo.name
                        val pluginVersion = resInfo.version
                        // A missing name or version leaves result false. Nothing is deleted or
                        // reported, and the hash step below is skipped.
                        if (pluginName.isNullOrEmpty() || pluginVersion.isNullOrEmpty()) {
                            result = false
                        } else {
                            result = shadowManager.deleteDBResourceByVersion(
                                pluginName,
                                pluginVersion
                            )
                            Log.logger()
                                .error("$TAG deleteDBResourceByVersion $result")
                            if (!result) {
                                ShadowUtil.reportDeleteException(
                                    "DeleteDBResourceByVersionException",
                                    "deleteDBResourceByVersion fail\n${android.util.Log.getStackTraceString(
                                        Throwable()
                                    )}"
                                )
                            }
                        }

                        // Skipped when the version deletion failed or the hash is null or empty,
                        // so an install record is never removed while its version record still
                        // exists.
                        val pluginHash = resInfo.hashStr
                        //版本记录删除成功后，再按hash删除安装记录
                        if (result && !pluginHash.isNullOrEmpty()) {
                            val deleteInstallResourceByHash =
                                shadowManager.deleteInstallResourceByHash(pluginHash)
                            Log.logger()
                                .error("$TAG deleteInstallResourceByHash $deleteInstallResourceByHash")
                            if (!deleteInstallResourceByHash) {
                                ShadowUtil.reportDeleteException(
                                    "DeleteDBResourceByVersionException",
                                    "deleteInstallResourceByHash fail\n${android.util.Log.getStackTraceString(
                                        Throwable()
                                    )}"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Log.logger()
                            .error("$TAG deleteDBResourceByVersion error=$e")
                        ShadowUtil.reportDeleteException(
                            "DeleteDBResourceByVersionException",
                            "deleteDBResourceByVersion error\n ${e.message}"
                        )
                    }
                }
            }

        })
        //全局设置下载监听
        ShadowResInjection.provideShadowManager().settings
            .resourceTracker = ShadowResTrackerImpl()

        //获取本地阻塞式插件配置
        hasBlockPlugin =
            ShadowResInjection.hasValidBlockShadowResInfo(
                AppContext.getContext()
            )
        // Logs the chosen environment together with the block-plugin flag just read.
        Log.logger()
            .debug("$TAG resEnv=$resEnv hasBlockPlugin=$hasBlockPlugin")
    }

    /**
     * The shared IO scope for all background work in this object. No shown code cancels it, and
     * each launch here returns without waiting for its job.
     */
    private val coroutineScopeIO = CoroutineScope(Dispatchers.IO)

    /**
     * Runs in the background. If initManager fails on both attempts, it opens the init-fail
     * restart page and stops. The success flag then stays false, and no lifecycle listener is
     * added and no plugins are prepared. Otherwise it clears plugins when the ABI changed, marks
     * success, adds the lifecycle listener, and prepares all plugins.
     */
    private fun initShadowManager() {
        coroutineScopeIO.launch {
            var result = false
            // At most two attempts are made. For example, false then true stops after the second
            // attempt, and false twice leaves result false.
            for (i in 0 until 2) {
                result =
                    shadowManager.initManager(AppContext.getContext(), arrayListOf())
                if (result) {
                    break
                }
            }

            Log.logger()
                .debug("$TAG init ShadowManager result: $result")
            if (!result) {
                RestartUtil.jumpInitFailRestartPage()
                return@launch
            }
            //app abi发生改变时，清除所有插件
            val appContext = AppContext.getContext()
            // cleanAllPlugins suspends until the resource layer answers, so success is not marked
            // until cleanup has finished. The warning is reported whatever the cleanup result.
            if (ShadowUtil.isAppAbiChanged(appContext)) {
                val result = cleanAllPlugins()
                Log.logger()
                    .error("$TAG cleanAllPlugins $result")
                ShadowUtil.reportDeleteException(
                    "AppAbiChangedWarning",
                    "deleteAllShadowResource app abi changed: \n${android.util.Log.getStackTraceString(
                        Throwable()
                    )}"
                )
            }
            // Set after any ABI cleanup and before plugins are prepared, so isShadowInitSuccess is
            // already true while presetting runs.
            shadowInitSuccessFlag.getAndSet(true)
            //监听接口
            shadowManager.addShadowLifecycleListener(ShadowLifecycleListenerImpl())
            // Started only after the listener is added, so lifecycle events from presetting can
            // reach ShadowLifecycleListenerImpl.
            prepareAllPlugins()
        }
    }

    /**
     * 加载失败时是否删除插件apk文件，默认删除，如果不想删除设置为false
     * @param autoDeletePluginApk
     */
    fun setAutoDeleteInstallFailedPluginApk(autoDeletePluginApk: Boolean) {
        // The local flag controls failure counting in installPlugin. The same value is forwarded
        // so ShadowManager applies it as well.
        this.autoDeleteInstallFailedPluginApk = autoDeletePluginApk
        shadowManager.setAutoDeleteInstallFailedPluginApk(autoDeletePluginApk)
    }

    /**
     * 清除所有插件和缓存数据
     */
    internal suspend fun cleanAllPlugins(): Boolean = suspendCoroutine { continuation ->
        try {
            // Wraps a callback API as a suspend call. All resources are deleted first, and only if
            // that succeeds are all plugins deleted. It resumes with true only when both succeed.
            ShadowResInjection.provideShadowManager().deleteAllShadowResource(0,
                object : UpResourceResultCallback<Void> {
                    override fun onResult(resResult: UpResourceResult<Void>?) {
                        Log.logger()
                            .debug("$TAG deleteAllShadowResource onResult resResult=$resResult")
                        // A null or unsuccessful resource result resumes with false, and
                        // deleteAllPlugin is not called.
                        if (resResult != null && resResult.isSuccessful) {
                            val deleteAllPluginResult = shadowManager.deleteAllPlugin()
                            Log.logger()
                                .error("$TAG cleanAllPlugins $deleteAllPluginResult")
                            if (!deleteAllPluginResult) {
                                ShadowUtil.reportDeleteException(
                                    "CleanAllPluginsException",
                                    "deleteAllPlugin fail\n${android.util.Log.getStackTraceString(Throwable())}"
                                )
                            }
                            continuation.resume(deleteAllPluginResult)
                        } else {
                            ShadowUtil.reportDeleteException(
                                "CleanAllPluginsException",
                                "deleteAllShadowResource fail\n${android.util.Log.getStackTraceString(Throwable())}"
                            )
                            continuation.resume(false)
                        }
                    }
                })
        } catch (e: Exception) {
            // An exception raised while starting the deletion is reported and resumes with false.
            Log.logger().error("$TAG cleanAllPlugins error=$e")
            ShadowUtil.reportDeleteException(
                "CleanAllPluginsException",
                "cleanAllPlugins error\n ${e.message}"
            )
            continuation.resume(false)
        }
    }

    /**
     * 用于UI监听到所有插件加载完成
     */
    fun registerShadowPluginListener(listener: ShadowInitListener) {
        // The lock makes sure concurrent callers create only one proxy. The real listener is then
        // set outside the lock.
        synchronized(this) {
            if (shadowInitListener == null) {
                shadowInitListener = ShadowInitListenerProxy()
            }
        }
        // The same proxy may already exist from prepareAllPlugins, so the listener can be
        // registered before or after plugin preparation has begun.
        shadowInitListener!!.setRealListener(listener)
    }

    /**
     * 全局设置VDN Launcher
     */
    private fun setPatchLauncher() {
        // Registers two logic patches and a default launcher on the VirtualDomain settings. Page
        // launchers are then appended in this sequence: init-fail restart, upgraded restart,
        // download, load.
        val build = VirtualDomain.getInstance().settings
        build.registerLogicPatch(ShadowPatch())
        //多版本
        build.registerLogicPatch(ShadowPluginMultiVersionPatch())
        //设置默认VDN Launcher
        build.setDefaultLauncher(ShadowLauncher())
        //全局设置页面launcher
        build.appendPageLauncher(ShadowInitFailRestartLauncher())
        build.appendPageLauncher(ShadowUpgradedRestartLauncher())
        build.appendPageLauncher(ShadowDownloadLauncher())
        build.appendPageLauncher(ShadowLoadLauncher())
    }

    /**
     * 预加载所有的shadow插件
     */
    internal fun prepareAllPlugins() {
        // Called from initShadowManager after success. The flow continues inside the preset
        // callback.
        Log.logger()
            .debug("$TAG start prepareAllPlugins")
        // The proxy is made sure to exist before any completion notice, even if no UI listener has
        // registered yet.
        synchronized(this) {
            if (shadowInitListener == null) {
                shadowInitListener = ShadowInitListenerProxy()
            }
        }
        // Failed blocking plugins are recorded as failures first. If no blocking plugin is
        // installed, completion is announced and the update runs at once. Otherwise the installed
        // blocking plugins are initialized, and the rest of the flow waits on them.
        ShadowResInjection.presetAllShadowPlugin(AppContext.getContext()) { isSuccess, successResInfoList, failResInfoList ->
            Log.logger()
                .debug("$TAG prepareAllPlugins onResult isSuccess=$isSuccess successResInfoList=$successResInfoList failResInfoList=$failResInfoList")
            // A blocking plugin that failed presetting is added to the fail list, so the later
            // notification opens the restart page even if every other plugin starts.
            failResInfoList?.forEach {
                if (ShadowUtil.isBlockPlugin(it)) {
                    updateBlockPluginInitFinishStatus(it.name, false)
                }
            }
            //判断是否有阻塞插件
            val allBlockPluginList =
                getInstalledBlockPluginList().toMutableList()
            // An empty list still goes through notifyAllBlockPluginInitFinish, so failures
            // recorded just above still lead to the restart page.
            if (allBlockPluginList.isEmpty()) {
                //立即通知所有阻塞插件加载完成,启动业务流程
                notifyAllBlockPluginInitFinish()
                //执行自动查询更新和清除无用资源
                autoBatchUpdateShadowInfoList()
                return@presetAllShadowPlugin
            }

            // Returns at once. Completion is announced later by the waiting coroutine.
            initAllBlockPlugins(allBlockPluginList)
        }
    }

    /**
     * 获取所有已安装的阻塞式shadow插件
     */
    internal fun getInstalledBlockPluginList(): List<UpResourceInfo> {
        // Keeps only non-null infos that ShadowUtil.isBlockPlugin accepts from the latest
        // installed list.
        return ShadowResInjection.provideShadowManager()
            .getLatestInstalledShadowList { resInfo ->
                if (resInfo != null) {
                    ShadowUtil.isBlockPlugin(resInfo)
                } else false
            }
    }

    /**
     * 获取所有的非阻塞shadow插件
     */
    private fun getInstalledUnBlockPluginList(): List<UpResourceInfo> {
        // The complement of getInstalledBlockPluginList. Null infos are dropped here too.
        return ShadowResInjection.provideShadowManager()
            .getLatestInstalledShadowList { resInfo ->
                if (resInfo != null) {
                    !ShadowUtil.isBlockPlugin(resInfo)
                } else false
            }
    }


    /**
     * Starts one job per blocking plugin, all running at the same time on the IO scope. It then
     * hands the jobs to a separate waiter and returns without waiting.
     */
    internal fun initAllBlockPlugins(allBlockPluginList: List<UpResourceInfo>) {
        val initJobs = arrayListOf<Job>()
        for (resInfo in allBlockPluginList) {
            initJobs.add(callPluginApplication(resInfo))
        }
        waitAllInitJobsFinish(initJobs)
    }

    /**
     * Starts the plugin application by name on the IO scope and records the Boolean outcome under
     * that name.
     */
    private fun callPluginApplication(resInfo: UpResourceInfo) =
        coroutineScopeIO.launch {
            //创建插件
            val initResult = shadowManager.callPluginApplication(resInfo.name)
            //更新插件实例化状况
            updateBlockPluginInitFinishStatus(resInfo.name, initResult)
        }

    /**
     * joinAll waits for every job, and returns at once for an empty list. Only then are completion
     * and the batch update triggered, so they run once after all blocking plugins have finished.
     */
    private fun waitAllInitJobsFinish(initJobs: List<Job>) {
        coroutineScopeIO.launch {
            initJobs.joinAll()
            notifyAllBlockPluginInitFinish()
            //执行自动查询更新和清除无用资源
            autoBatchUpdateShadowInfoList()
        }
    }

    //初始化成功的阻塞式插件
    private val blockPluginInitSuccessList = CopyOnWriteArrayList<String>()

    //初始化失败的阻塞式插件
    private val blockPluginInitFailList = CopyOnWriteArrayList<String>()

    /**
     * Called both from concurrent IO jobs and from the preset callback, which is why both lists
     * are CopyOnWriteArrayList. No shown code clears them, and the same name can be added more
     * than once.
     */
    internal fun updateBlockPluginInitFinishStatus(pluginName: String, result: Boolean) {
        if (result) {
            blockPluginInitSuccessList.add(pluginName)
        } else {
            blockPluginInitFailList.add(pluginName)
        }
    }

    /**
     * 所有的阻塞式插件初始化完成
     */
    internal fun notifyAllBlockPluginInitFinish() {
        // Any recorded failure opens the init-fail restart page, and the listener is not notified.
        // Only an empty fail list reaches onAllBlockPluginInitFinish.
        if (blockPluginInitFailList.isNotEmpty()) {
            //有阻塞式插件实例化失败
            Log.logger()
                .debug("$TAG blockPluginInitFailList=$blockPluginInitFailList")
            //阻塞式插件有异常，跳转初始化失败重启页面
            RestartUtil.jumpInitFailRestartPage()
        } else {
            onAllBlockPluginInitFinish()
        }
    }

    /**
     * Does nothing while no proxy exists.
     */
    fun onAllBlockPluginInitFinish() {
        shadowInitListener?.onAllBlockPluginInitFinish()
    }

    /**
     * 针对已安装的shadow非阻塞式插件应用启动策略
     */
    private fun unBlockPluginApplyStrategy() {
        // Used only in offline mode. It applies the start strategy to each installed non-blocking
        // plugin and performs no update or cleanup.
        val unBlockPluginList =
            getInstalledUnBlockPluginList().toMutableList()
        for (resInfo in unBlockPluginList) {
            ShadowUtil.applyPluginStrategy(resInfo)
        }
    }

    /**
     * 批量自动更新
     */
    internal fun autoBatchUpdateShadowInfoList() {
        // Offline mode skips the remote update and cleanUselessResource altogether.
        if (isOffLineMode) {
            unBlockPluginApplyStrategy()
        } else {
            // The callback ignores resResult and reads the latest list again from the manager.
            ShadowResInjection.provideShadowManager().autoBatchUpdateShadowInfoList(object :
                UpResourceListCallback {

                override fun onResult(resResult: UpResourceResult<List<UpResourceInfo>>) {
                    // Passing null asks for the latest list without a filter argument.
                    val latestResInfoList =
                        ShadowResInjection.provideShadowManager()
                            .getLatestShadowList(null)
                    Log.logger()
                        .debug("$TAG autoBatchUpdateShadowInfoList onResult latestResInfoList=$latestResInfoList")

                    val needPreDownloadPluginNameList =
                        ShadowUtil.getNeedPreDownloadPluginNameList()
                    Log.logger()
                        .error("$TAG needPreDownloadPluginNameList=$needPreDownloadPluginNameList")
                    // With no latest infos and nothing to pre-download, only cleanup runs.
                    if (latestResInfoList.isEmpty() && needPreDownloadPluginNameList.isEmpty()) {
                        //没有需要更新和预下载的插件，直接清除无用资源
                        cleanUselessResource()
                    } else {
                        val needUpgradePluginList = arrayListOf<String>()
                        val unForceUpgradePluginList = arrayListOf<String>()
                        // A force-upgrade info is judged by its own active state. A non-force info
                        // is judged by the active state of its installed version, which may be
                        // null and then gets no strategy.
                        for (latestResInfo in latestResInfoList) {
                            var installedInfo: UpResourceInfo?
                            if (latestResInfo.isForceUpgrade) {
                                //1.强制更新的插件
                                needUpgradePluginList.add(latestResInfo.name)
                                installedInfo = latestResInfo
                            } else {
                                //2.非强制更新的插件，取已安装的版本信息
                                unForceUpgradePluginList.add(latestResInfo.name)
                                installedInfo =
                                    ShadowResInjection.provideShadowManager()
                                        .getLatestInstalledShadowInfo(latestResInfo.name)
                            }
                            // A strategy is applied only when the info is active and
                            // ShadowUtil.isCompatibleOnHost accepts the name.
                            if (installedInfo?.isActive == true) {
                                //只针对active插件应用策略
                                if (ShadowUtil.isCompatibleOnHost(latestResInfo.name)) {
                                    ShadowUtil.applyPluginStrategy(latestResInfo)
                                }
                            }
                        }
                        // The final order is force names, then non-force names, then pre-download
                        // names. For example, latest [A force, B non-force] with pre-download [C]
                        // gives [A, B, C]. Duplicates are not removed.
                        needUpgradePluginList.addAll(unForceUpgradePluginList)
                        needUpgradePluginList.addAll(needPreDownloadPluginNameList)

                        //3.升级所有需要更新和预下载的插件并应用策略
                        Log.logger()
                            .error("$TAG needUpgradePluginList=$needUpgradePluginList")
                        // Cleanup follows the batch result, whatever it reports. Per-resource
                        // results are ignored.
                        ShadowUtil.upgradePluginsAndApplyStrategy(
                            needUpgradePluginList,
                            object : ShadowListDetailCallBack() {

                                override fun onResult(resResult: UpResourceResult<MutableList<UpResourceInfo>>) {
                                    cleanUselessResource()
                                }

                                override fun onEachResourceResult(
                                    resResult: UpResourceResult<UpResourceInfo>
                                ) {
                                }

                            }
                        )
                    }
                }
            })

        }
    }

    /**
     * 清除无用资源
     */
    internal fun cleanUselessResource() {
        // Runs on the IO scope. Resource-layer cleanup runs first, then manager, loader and
        // runtime cleanup. A false result or any exception is reported and not rethrown.
        Log.logger().error("$TAG start clean UselessResource")
        coroutineScopeIO.launch {
            try {
                //清理本地无用的资源
                ShadowResInjection.provideShadowManager().cleanUselessResource(0)
                val deleteUselessManagerLoaderRuntimeRes =
                    shadowManager.deleteUselessManagerLoaderRuntimeRes()
                if (!deleteUselessManagerLoaderRuntimeRes) {
                    ShadowUtil.reportDeleteException(
                        "CleanUselessResourceException",
                        "deleteUselessManagerLoaderRuntimeRes fail\n${android.util.Log.getStackTraceString(Throwable())}"
                    )
                }
            } catch (e: Exception) {
                Log.logger()
                    .error("$TAG cleanUselessResource error=$e")
                ShadowUtil.reportDeleteException(
                    "CleanUselessResourceException",
                    "cleanUselessResource error\n ${e.message}"
                )
            }
        }
    }

    /**
     * SharedPreference的名称
     */
    private const val SP_NAME_APP_VERSION = "appVersion"

    /**
     * SharedPreference的键值：用上个版本号记录当前版本，便于判断版本升级
     */
    private const val SP_KEY_VERSION = "version"
}
