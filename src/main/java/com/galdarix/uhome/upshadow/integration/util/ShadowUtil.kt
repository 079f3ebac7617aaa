/*
 * Provides a singleton toolkit that installs, upgrades, initializes and loads plugins and delivers
 * intent messages to them. Upgrades go through the resource manager's list upgrade, and each
 * successful resource result then feeds a per-plugin launch strategy or a force-update restart
 * check. Several checks share two stored settings: a map of minimum plugin versions the host
 * needs, and a saved flag for whether the app runs 32-bit or 64-bit. The ABI check compares that
 * flag with the ELF class of installed plugin libraries. Async work runs on one IO coroutine
 * scope, so callbacks passed in here arrive on a background thread.
 */
package com.galdarix.uhome.upshadow.integration.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.text.TextUtils
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.uplus.resource.ShadowListDetailCallBack
import com.galdarix.uhome.uplus.resource.ShadowResHelper
import com.galdarix.uhome.uplus.resource.ShadowResInjection
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.common.unify.PluginInfo
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.manager.PluginState
import com.galdarix.uhome.upshadow.integration.manager.ShadowInitListener
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationHandler
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager
import com.galdarix.uhome.upshadow.integration.restart.RestartUtil
import com.galdarix.uhome.vdn.VirtualDomain
import com.galdarix.uhome.vdn.navigator.Page
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object ShadowUtil {

    internal const val TAG = "ShadowUtil"

    private const val APP_BIT = "appBit"

    /**
     * Event id passed to the trace call in gioTrace.
     */
    private const val GIO_EVENT_ID = "MB31993"

    /**
     * Joined with a reason name in reportDeleteException to build the report name.
     */
    private const val REPORT_NAME_PREFIX = "ShadowIntegration-Java-"

    /**
     * Reason names callers can pass to reportDeleteException.
     */
    const val REASON_INSTALL_PLUGIN_EXCEPTION = "InstallPluginException"
    const val REASON_CLEAN_USELESS_RESOURCE_EXCEPTION = "CleanUselessResourceException"
    const val REASON_CLEAN_ALL_PLUGINS_EXCEPTION = "CleanAllPluginsException"
    const val REASON_DELETE_ALL_PLUGIN_EXCEPTION = "DeleteAllPluginException"
    const val REASON_DELETE_UNCONNECTED_RESOURCES_EXCEPTION = "DeleteUnconnectedResourcesException"
    const val REASON_DELETE_DBRESOURCE_BY_VERSION_EXCEPTION = "DeleteDBResourceByVersionException"
    const val REASON_APP_ABI_CHANGED_WARNING = "AppAbiChangedWarning"

    /**
     * Action set on every local broadcast sent to a plugin; the plugin name travels in
     * EXTRA_PLUGIN_NAME.
     */
    const val ACTION_PLUGIN_MESSAGE = "com.galdarix.uhome.upshadow.action.PLUGIN_MESSAGE"

    const val EXTRA_PLUGIN_NAME = "pluginName"

    /**
     * Query key for the Base64 JSON of the intent extras when a message is routed through the
     * virtual page URL.
     */
    const val EXTRA_MESSAGE_ENCODE = "MESSAGE_ENCODE"

    const val PLUGIN_VIRTUAL_PAGE_NAME = "com.galdarix.uhome.upshadow.VirtualActivity"

    const val PLUGIN_DOWNLOAD_PAGE_URL = "https://app.example/resource/shadowDownload.html"

    const val PLUGIN_LOAD_PAGE_URL = "https://app.example/integration/shadowLoad.html"

    /**
     * Scope for all background launches here; nothing in this object cancels it, so launched jobs
     * keep running after the caller returns.
     */
    private val coroutineScopeIO = CoroutineScope(Dispatchers.IO)

    /**
     * Stays null until setShadowIntegrationHandler is called; until then reportDeleteException
     * only logs.
     */
    private var shadowIntegrationHandler: ShadowIntegrationHandler? = null

    /**
     * Plugin name to minimum required version; when null, or a plugin is missing from it,
     * isCompatibleOnHost treats the plugin as compatible.
     */
    private var compatiblePluginVersionMap: Map<String, String>? = null

    //app need to pre-download plugin name list
    private var preDownloadPluginNameList: List<String>? = null

    const val DELAY_MILLISECONDS = 0L

    /**
     * Compares with the SHADOW type text ignoring case; a null resType gives false.
     */
    fun isShadowPlugin(resType: String?): Boolean {
        return UpResourceType.SHADOW.text.equals(other = resType, ignoreCase = true)
    }

    /**
     * check if plugin is a block mode
     * @param resInfo UpResourceInfo
     * @return true if is a block plugin
     */
    fun isBlockPlugin(resInfo: UpResourceInfo): Boolean {
        // Both flags must hold: a plugin that is blocking but not set to init at app launch is not
        // a block plugin.
        return ShadowResHelper.isInitByAppLaunch(resInfo) && ShadowResHelper.isBlockingMode(resInfo)
    }

    fun isPluginThisTimeLoaded(pluginName: String): Boolean {
        // A cached loaded version means the plugin was already loaded in the current process run.
        val thisTimeVersion = ShadowLoadedCache.getLoadedVersion(pluginName)
        return thisTimeVersion != null
    }

    /**
     * Chooses what to do with an upgraded resource, and the init-at-launch check takes priority.
     * Such plugins get their Application called; otherwise load-at-launch plugins not yet loaded
     * this run are loaded; any other plugin is left alone. Both actions run on the IO scope and
     * are only logged.
     */
    fun applyPluginStrategy(resInfo: UpResourceInfo) {
        val pluginName = resInfo.name
        //block plugin
        if (ShadowResHelper.isInitByAppLaunch(resInfo)) {
            coroutineScopeIO.launch {
                val result = ShadowIntegrationManager.shadowManager.callPluginApplication(
                    pluginName
                )
                Log.logger().debug("$TAG applyPluginStrategy $pluginName init $result")
            }
        } else if (ShadowResHelper.isLoadByAppLaunch(resInfo)) {
            //Determine whether this plugin has been loaded this time
            val hasLoaded = isPluginThisTimeLoaded(pluginName)
            // Skips a second load when the plugin is already in the loaded cache.
            if (!hasLoaded) {
                coroutineScopeIO.launch {
                    val result =
                        ShadowIntegrationManager.shadowManager.loadPlugin(pluginName)
                    Log.logger().debug("$TAG applyPluginStrategy $pluginName load $result")
                }
            }
        }
    }

    /**
     * upgrade plugin resource with default success listener
     * @param pluginName String
     * @param onError ((ShadowException) -> Unit)?
     */
    fun upgradePlugin(
        pluginName: String,
        onSuccess: (() -> Unit)? = null,
        onError: ((ShadowException) -> Unit)? = null,
    ) {
        Log.logger().debug("$TAG upgradePlugin: $pluginName")
        // The success path may still end in onError: a force update whose old version is already
        // loaded this run opens the restart page and reports error 20002 instead of calling
        // onSuccess.
        upgradePluginResource(
            pluginName = pluginName,
            onSuccess = {
                //check upgrade force
                val pluginState = PluginState(pluginName)
                //upgrade force and app has loaded the old which need to restart app now
                if (pluginState.isForceUpdate() && pluginState.isThisTimeLoadedOldVersion()) {
                    RestartUtil.jumpUpgradedRestartPage()
                    onError?.invoke(
                        ShadowException(
                            "20002",
                            "Plugin $pluginName is upgraded, need to restart app!"
                        )
                    )
                } else {
                    onSuccess?.invoke()
                }
            },
            onError = {
                onError?.invoke(it)
            }
        )
    }

    /**
     * upgrade plugin resource from usual resource method
     * @param pluginName String
     * @param onSuccess ((UpResourceInfo) -> Unit)?
     * @param onError ((ShadowException) -> Unit)?
     */
    fun upgradePluginResource(
        pluginName: String,
        onSuccess: ((UpResourceInfo) -> Unit)? = null,
        onError: ((ShadowException) -> Unit)? = null,
    ) {
        // Wraps the single name so the list-based upgrade API can be reused; results come back
        // through onEachResourceResult.
        val pluginNameList = mutableListOf(pluginName)
        // The retry flag is set only when the installed version falls below the host's minimum for
        // this plugin.
        val isRetry = !isCompatibleOnHost(pluginName = pluginName)
        ShadowResInjection.provideShadowManager().upgradeShadowResList(pluginNameList,
            object : ShadowListDetailCallBack() {
                override fun onEachResourceResult(resResult: UpResourceResult<UpResourceInfo>) {
                    Log.logger()
                        .debug("$TAG upgradePluginResource onResult resResult=$resResult")
                    val data = resResult.getExtraData()
                    // A failed result and a successful result with no resource both map to error
                    // 20003, with different messages.
                    if (!resResult.isSuccessful) {
                        onError?.invoke(
                            ShadowException(
                                "20003",
                                "Plugin $pluginName upgrade fail!"
                            )
                        )
                    } else if (data == null) {
                        Log.logger().error("$TAG upgradePluginResource plugin: $pluginName is null")
                        onError?.invoke(
                            ShadowException(
                                "20003",
                                "Plugin $pluginName is null!"
                            )
                        )
                    } else {
                        onSuccess?.invoke(data)
                    }
                }

                // The aggregate result is ignored, because this single-plugin path reports through
                // the per-resource callback.
                override fun onResult(resResult: UpResourceResult<MutableList<UpResourceInfo>>) {
                    // do nothing
                }
            }, isRetry)
    }

    fun upgradePluginsAndApplyStrategy(pluginNameList: List<String>?) {
        upgradePluginsAndApplyStrategy(pluginNameList, null)
    }

    /**
     * upgrade list of plugins
     * @param pluginNameList List<String>?
     */
    fun upgradePluginsAndApplyStrategy(
        pluginNameList: List<String>?,
        callback: ShadowListDetailCallBack?
    ) {
        // A null or empty list completes right away with a null aggregate result and starts no
        // upgrade.
        if (pluginNameList.isNullOrEmpty()) {
            callback?.onResult(null)
            return
        }
        // One incompatible plugin is enough to set the retry flag for the whole batch, so the scan
        // stops at the first one.
        var isRetry = false
        for (pluginName in pluginNameList) {
            if (!isCompatibleOnHost(pluginName = pluginName)) {
                isRetry = true
                break
            }
        }
        ShadowResInjection.provideShadowManager().upgradeShadowResList(pluginNameList,
            object : ShadowListDetailCallBack() {
                override fun onEachResourceResult(resResult: UpResourceResult<UpResourceInfo>) {
                    Log.logger()
                        .debug("$TAG upgradePluginsAndApplyStrategy onEachResourceResult resResult=$resResult")
                    val data = resResult.getExtraData()
                    // Only successful results that carry resource info get a launch strategy;
                    // failures are dropped here and show only in the final aggregate result.
                    if (resResult.isSuccessful && data != null) {
                        applyPluginStrategy(data)
                    }
                }

                override fun onResult(resResult: UpResourceResult<MutableList<UpResourceInfo>>) {
                    Log.logger()
                        .debug("$TAG upgradePluginsAndApplyStrategy onResult resResult=$resResult")
                    // The caller gets only the aggregate result; per-plugin results are handled
                    // here and not forwarded.
                    callback?.onResult(resResult)
                }
            }, isRetry)
    }

    /**
     * check the plugin whether is installed
     * @param pluginName String
     * @return Boolean
     */
    fun isPluginInstalled(pluginName: String): Boolean =
        if (TextUtils.isEmpty(pluginName)) {
            // An empty name returns false without asking the resource manager.
            false
        } else ShadowResInjection.provideShadowManager().getLatestInstalledShadowInfo(pluginName) != null

    /**
     * install and upgrade this plugin when it not exists or not compatible
     * @param pluginName String?
     * @param onSuccess (() -> Unit)?
     * @param onError ((ShadowException) -> Unit)?
     */
    fun installPlugin(
        pluginName: String?,
        onSuccess: (() -> Unit)? = null,
        onError: ((ShadowException) -> Unit)? = null,
    ) {
        // Null and empty names both fail with error 20001 before any upgrade starts.
        if (pluginName.isNullOrEmpty()) {
            Log.logger().error("$TAG installPlugin pluginName is empty")
            onError?.invoke(
                ShadowException(
                    "20001",
                    "pluginName is empty"
                )
            )
        } else {
            Log.logger().debug("$TAG installPlugin: $pluginName")
            // Install and upgrade share the same path, so an install also gets the force-update
            // restart check.
            upgradePlugin(pluginName, onSuccess, onError)
        }

    }

    /**
     * check the plugin has called Application
     * @param pluginName String
     * @return Boolean
     */
    fun isPluginInitFinish(pluginName: String): Boolean =
        ShadowIntegrationManager.shadowManager.isPluginApplicationCalled(pluginName)

    /**
     * init and load this plugin's Application
     * @param pluginName String?
     * @param isCheckCompatible Boolean
     * @param onSuccess (() -> Unit)?
     * @param onError ((ShadowException) -> Unit)?
     */
    fun initPlugin(
        pluginName: String?,
        isCheckCompatible: Boolean,
        onSuccess: (() -> Unit)? = null,
        onError: ((ShadowException) -> Unit)? = null,
    ) {
        // Possible errors are 20001 for an empty name, 20008 for a version below the host minimum
        // (checked only when isCheckCompatible is true), and 20004 when the Application call
        // reports failure.
        if (pluginName.isNullOrEmpty()) {
            Log.logger().error("$TAG initPlugin pluginName is empty")
            onError?.invoke(
                ShadowException(
                    "20001",
                    "pluginName is empty"
                )
            )
        } else if (isCheckCompatible && !isCompatibleOnHost(pluginName = pluginName)) {
            Log.logger().error("$TAG initPlugin $pluginName is not compatible on host")
            onError?.invoke(
                ShadowException(
                    "20008",
                    "Plugin $pluginName is not compatible on host"
                )
            )
        } else {
            // The Application call runs on the IO scope, so onSuccess and onError are called on a
            // background thread, not the caller's.
            coroutineScopeIO.launch {
                val result = ShadowIntegrationManager.shadowManager.callPluginApplication(
                    pluginName
                )
                Log.logger().debug("$TAG initPlugin $pluginName init $result")
                if (result) {
                    onSuccess?.invoke()
                } else {
                    onError?.invoke(
                        ShadowException(
                            "20004",
                            "Plugin $pluginName init fail"
                        )
                    )
                }
            }
        }
    }

    /**
     * Activate and install the plugin, and send this message to the plugin to notify it
     * if the plugin has init finish
     * @param pluginName String?
     * @param intent Intent?
     */
    fun sendBroadcastToPlugin(pluginName: String?, intent: Intent?) {
        // Returns silently when there is no target or no intent; no callback or error is produced.
        if (pluginName.isNullOrEmpty() || intent == null) return
        // When the block plugins have finished initializing, the message is handled now; otherwise
        // a listener defers it until they finish.
        if (ShadowIntegrationManager.isShadowInitSuccess) {   // Block plugin has initialized
            sendBroadcast(pluginName, intent)
        } else {    // Block plugin has not initialized
            coroutineScopeIO.launch {
                // Each deferred message registers its own listener, so several early messages mean
                // several listeners.
                ShadowIntegrationManager.registerShadowPluginListener(object : ShadowInitListener {
                    override fun onAllBlockPluginInitFinish() {
                        Log.logger().debug("$TAG onAllBlockPluginInitFinish")
                        sendBroadcast(pluginName, intent)
                    }
                })
            }
        }
    }

    /**
     * Picks a delivery route for the message. A plugin that is missing or below the host minimum
     * is opened through its virtual page, which carries the extras in the URL. An installed plugin
     * gets a local broadcast, first initializing it when its Application has not been called yet.
     */
    private fun sendBroadcast(pluginName: String, intent: Intent) {
        Log.logger().debug("$TAG sendBroadcast")
        // This check also covers installed plugins whose version is too old, so they take the page
        // route instead of receiving a broadcast.
        if (!isPluginInstalled(pluginName) || !isCompatibleOnHost(pluginName)) { //not installed or upgrade
            installPlugin(pluginName, intent)
        } else { //installed
            if (isPluginInitFinish(pluginName)) { //init finish
                sendBroadcast(AppContext.getContext(), pluginName, intent)
            } else { //not init finish
                // The compatibility check is skipped because the branch above already passed it;
                // the broadcast is sent from the IO thread after init succeeds.
                initPlugin(
                    pluginName = pluginName,
                    isCheckCompatible = false,
                    onSuccess = { //init finish
                        Log.logger().debug("$TAG sendBroadcast initPlugin onSuccess")
                        sendBroadcast(AppContext.getContext(), pluginName, intent)
                    },
                    onError = {
                        Log.logger().error("$TAG sendBroadcast initPlugin onError=$it")
                    }
                )
            }
        }
    }

    /**
     * Overwrites any action already on the caller's intent and mutates that intent in place before
     * sending it.
     */
    private fun sendBroadcast(context: Context, pluginName: String, intent: Intent) {
        intent.action = ACTION_PLUGIN_MESSAGE
        intent.putExtra(EXTRA_PLUGIN_NAME, pluginName)
        Log.logger().debug("$TAG sendBroadcast intent=$intent")
        // A local broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun installPlugin(pluginName: String, intent: Intent) {
        // The URL uses the shadow scheme, with the plugin name as the host and the virtual
        // activity name as the path.
        val url = StringBuilder("shadow://$pluginName/$PLUGIN_VIRTUAL_PAGE_NAME")
        val extrasParam = getParams(intent)
        // The query part is added only when there are extras; otherwise the bare page URL is used.
        if (!TextUtils.isEmpty(extrasParam)) url.append("?").append(extrasParam)
        Log.logger().debug("$TAG installPlugin url=$url")
        VirtualDomain.getInstance().goToPage(url.toString())
    }

    /**
     * Serializes all extras into one JSON object, Base64-encodes it and prefixes the query key.
     * For example, an intent holding key a with value 1 gives the JSON {"a":1}, which is encoded
     * and appended after MESSAGE_ENCODE=. No extras give an empty string.
     */
    private fun getParams(intent: Intent): String {
        val extras = intent.extras ?: return ""
        val keys = extras.keySet()
        if (keys == null || keys.isEmpty()) {
            return ""
        }
        val params = StringBuilder("${EXTRA_MESSAGE_ENCODE}=")
        try {
            val jo = JSONObject()
            keys.forEach {
                // Each value is read by key and passed to JSONObject.put, so the JSON library
                // decides how non-primitive values appear.
                jo.put(it.toString(), extras.get(it.toString()))
            }
            val messageEncode = jo.toString()
            params.append(encodeByBase64(messageEncode))
        } catch (e: Exception) {
            Log.logger().error("$TAG getParams error=$e")
        }
        return params.toString()
    }

    private fun encodeByBase64(value: String?): String {
        if (value.isNullOrEmpty()) return ""
        // URL_SAFE swaps + and / for - and _ and NO_WRAP drops line breaks, so the text fits in a
        // query string; = padding is kept.
        val encode = Base64.encode(value.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        return String(encode)
    }

    /**
     * retry something when failure
     * @param times the maximum number of times the action is called
     * @param action receives the index of the attempt; the return value 'true' means success and can stop retry;
     * 'false' mean fail then need to retry
     */
    fun retryWhenFailure(times: Int, action: (Int) -> Boolean) {
        // The attempt index starts at 0; a times value of 0 or less never calls action.
        for (i in 0 until times) {
            if (action(i)) {
                break
            }
        }
    }

    /**
     * use gio to upload event
     * @param pageId String
     * @param status String
     */
    fun gioTrace(pageId: String, status: String, pluginName: String) {
        // A plugin with no cached loaded version is reported with an empty res_version.
        var version = ShadowLoadedCache.pluginLoadedMap[pluginName]
        if (version.isNullOrEmpty()) version = ""
        val map = HashMap<String, String>()
        map["page_id"] = pageId
        map["status"] = status
        map["res_version"] = version
        map["res_name"] = pluginName
        Log.logger().error("$TAG gioTrace map=$map")
        UpEventTrace.trace(GIO_EVENT_ID, map)
    }

    /**
     * Returns the URI path after its first slash. For example, /com.x.Main gives com.x.Main and
     * a/b/c gives b/c. A null or empty path, or one with no slash, gives an empty string.
     */
    fun getActivityName(page: Page): String {
        val target = page.uri.path
        var name = ""
        if (!target.isNullOrEmpty()) {
            val index = target.indexOf("/")
            if (index >= 0) {
                name = target.substring(index + 1)
            }
        }
        return name
    }

    fun getInstalledPlugins(pluginName: String): List<PluginInfo> {
        return ShadowIntegrationManager.shadowManager.getInstalledPlugins(pluginName)
    }

    fun setCompatiblePluginVersion(compatiblePluginVersionMap: Map<String, String>?) {
        this.compatiblePluginVersionMap = compatiblePluginVersionMap
    }

    /**
     * Returns true unless both a required version and an installed version exist and the installed
     * one is lower. For example, with a requirement of 2.0.5, installed 2.1.0 passes and 1.9.9
     * fails. An installed version that cannot be parsed fails, and a requirement that cannot be
     * parsed passes.
     */
    fun isCompatibleOnHost(pluginName: String): Boolean {
        compatiblePluginVersionMap?.let { pluginVersionMap ->
            val pluginVersion: String = pluginVersionMap[pluginName] ?: return true
            val info = ShadowResInjection.provideShadowManager().getLatestInstalledShadowInfo(pluginName) ?: return true
            val installedVersion = info.version
            val compatible = isCompatiblePluginVersion(
                getMainVersion(installedVersion),
                getMainVersion(pluginVersion)
            )
            Log.logger().error("$TAG isCompatibleOnHost $pluginName $compatible")
            return compatible
        }
        return true
    }

    private fun getMainVersion(pluginVersion: String?): IntArray? {
        if (pluginVersion.isNullOrEmpty()) return null
        var versionIntArray: IntArray? = null
        try {
            val split = pluginVersion.split(".")
            if (split.size >= 3) {
                versionIntArray = intArrayOf(
                    split[0].toInt(),
                    split[1].toInt(),
                    split[2].toInt(),
                )
            }
        } catch (e: Exception) {
            Log.logger().error("$TAG getMainVersion error=$e")
        }
        return versionIntArray
    }

    /**
     * Compares the parts in order, and the first differing part decides, so equal versions count
     * as compatible. The null checks come first, so a missing installed version always fails
     * before a missing requirement can pass.
     */
    private fun isCompatiblePluginVersion(
        currentVersion: IntArray?,
        compatibleVersion: IntArray?
    ): Boolean {
        if (currentVersion == null) {
            return false
        }
        if (compatibleVersion == null) {
            return true
        }
        // Both arrays come from getMainVersion, so each holds exactly three elements when it is
        // not null.
        for (i in currentVersion.indices) {
            if (currentVersion[i] > compatibleVersion[i]) {
                return true
            } else if (currentVersion[i] < compatibleVersion[i]) {
                return false
            }
        }
        return true
    }

    /**
     * Reads the last segment of the native library directory. For example, .../lib/arm64 gives
     * arm64, which is 64-bit, while .../lib/arm gives false. Any exception also yields false.
     */
    private fun isApp64BitAbi(context: Context): Boolean {
        var is64Bit = false
        try {
            // 32-bit: /data/app/com.package.name-1/lib/arm
            val nativeLibraryDir = context.applicationInfo.nativeLibraryDir
            val bit = nativeLibraryDir.substring(nativeLibraryDir.lastIndexOf('/') + 1)
            is64Bit = "arm64" == bit || "x86_64" == bit || "mips64" == bit
        } catch (e: Exception) {
            Log.logger().error("$TAG isApp64BitAbi error=$e")
        }
        return is64Bit
    }

    /**
     * whether app abi is changed
     * app64BitAbi = isApp64BitAbi();
     * appAbiSp app abi in sp
     * if (app abi in sp is empty) {
     * isChanged = whether the so files of installed plugins differ from the app abi
     * } else if (app abi in sp != abi of this app) {
     * isChanged = true
     * } else {
     * isChanged = false
     * }
     *
     * and saveAppAbi()
     */
    fun isAppAbiChanged(context: Context): Boolean {
        // The stored value must be read before saveAppAbi below overwrites it with the current
        // ABI.
        val appAbiSp = ShadowSp.getString("ShadowSp", context, APP_BIT)
        val app64BitAbi = isApp64BitAbi(context)
        saveAppAbi(context, app64BitAbi)
        // An empty stored value means no earlier run stored an ABI, so the installed plugin
        // libraries are checked instead.
        if (appAbiSp.isEmpty()) {
            Log.logger().error("$TAG isAppAbiChanged appBit is empty")
            return isDifferentAbiForPluginHost(context)
        } else {
            // This parses as ("64" == stored) != current. For example, stored 64 with a current
            // 32-bit app gives true != false, which is changed.
            val isChanged = "64" == appAbiSp != app64BitAbi
            Log.logger().error("$TAG isAppAbiChanged, sp-appBit is $appAbiSp return $isChanged")
            return isChanged
        }
    }

    private fun saveAppAbi(context: Context, isApp64Bit: Boolean) {
        val bit = if (isApp64Bit) {
            "64"
        } else {
            "32"
        }
        ShadowSp.putString("ShadowSp", context, APP_BIT, bit)
    }

    /**
     * Reads back the value saveAppAbi just wrote, so this must run after that save. It returns
     * true when any checked .so file has the other ELF class, and false on any exception or when
     * no plugin has libraries.
     */
    private fun isDifferentAbiForPluginHost(context: Context): Boolean {
        val isApp64Bit = "64" == ShadowSp.getString("ShadowSp", context, APP_BIT)
        try {
            //only check installed plugin
            val pluginInfoList = getLatestPluginInfoList()
            // A plugin with no library directory, or an empty one, is skipped.
            pluginInfoList.forEach { pluginInfo ->
                val libraryDir = pluginInfo.libraryDir ?: return@forEach
                val fileList = libraryDir.listFiles()
                if (fileList.isNullOrEmpty()) {
                    return@forEach
                }
                val soFileList = arrayListOf<File>()
                fileList.forEach { file ->
                    if (file.isFile && file.name.endsWith(".so")) {
                        soFileList.add(file)
                    }
                }
                //for plugin host
                if (libraryDir.absolutePath.contains("ShadowPluginManager")) {
                    soFileList.forEach { soFile ->
                        if (isDifferentAbi(soFile, isApp64Bit)) {
                            Log.logger().error("$TAG isDifferentAbiForPluginHost return true soFile=$soFile")
                            return true
                        }
                    }
                } else { //for other plugin
                    val soFile = soFileList.firstOrNull() ?: return@forEach
                    if (isDifferentAbi(soFile, isApp64Bit)) {
                        Log.logger().error("$TAG isDifferentAbiForPluginHost return true soFile=${soFileList[0]}")
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Log.logger().error("$TAG isDifferentAbiForPluginHost error=$e")
        }
        Log.logger().error("$TAG isDifferentAbiForPluginHost return false")
        return false
    }

    /**
     * Asks for installed plugins with an empty name and keeps only the first entry seen for each
     * plugin name, in the order they are returned.
     */
    private fun getLatestPluginInfoList(): List<PluginInfo> {
        val infoList = getInstalledPlugins("")
        val latestInfoList = arrayListOf<PluginInfo>()
        //get the latest shadow plugin
        infoList.forEach { pluginInfo ->
            val result = isPluginInList(latestInfoList, pluginInfo.pluginName)
            if (!result) {
                latestInfoList.add(pluginInfo)
            }
        }
        return latestInfoList
    }

    /**
     * Linear scan, so building the list in getLatestPluginInfoList grows with the square of the
     * plugin count.
     */
    private fun isPluginInList(pluginInfoList: List<PluginInfo>, pluginName: String?): Boolean {
        pluginInfoList.forEach {
            if (pluginName == it.pluginName) {
                return true
            }
        }
        return false
    }

    private fun isDifferentAbi(soFile: File, isApp64Bit: Boolean): Boolean {
        return try {
            // A missing file counts as the same ABI, so a deleted library never sets the changed
            // flag.
            if (soFile.exists()) {
                val isSo64Bit = isSo64BitAbi(soFile)
                isApp64Bit != isSo64Bit
            } else {
                false
            }
        } catch (e: Exception) {
            Log.logger().error("$TAG isDifferentAbi error=$e")
            false
        }
    }

    /**
     * Reads the ELF class byte; a value of 1 (32-bit), -1 (read() at end of file for a short file)
     * or any I/O error gives false.
     */
    private fun isSo64BitAbi(soFile: File): Boolean {
        var accessFile: RandomAccessFile? = null
        return try {
            accessFile = RandomAccessFile(soFile, "r")
            // byte 4 of the ELF header is the file class: 2 means 64-bit
            accessFile.seek(4)
            val cls = accessFile.read().toInt()
            Log.logger().debug("$TAG getSoAbi label=$cls")
            cls == 2
        } catch (e: Exception) {
            Log.logger().error("$TAG getSoAbi error=$e")
            false
        } finally {
            // Errors while closing are ignored so they cannot replace the result already computed.
            try {
                accessFile?.close()
            } catch (e: Exception) {
            }
        }
    }

    fun setShadowIntegrationHandler(shadowIntegrationHandler: ShadowIntegrationHandler) {
        ShadowUtil.shadowIntegrationHandler = shadowIntegrationHandler
    }

    /**
     * The handler gets the prefixed report name plus the raw reason and detail; exceptions from
     * the handler are caught and only logged.
     */
    fun reportDeleteException(reasonName: String, exceptionDetail: String) {
        try {
            Log.logger().error("$TAG reportDeleteException reasonName=$reasonName,exceptionDetail=$exceptionDetail")
            shadowIntegrationHandler?.onReportUserException(
                "$REPORT_NAME_PREFIX$reasonName",
                reasonName,
                exceptionDetail
            )
        } catch (e: Exception) {
            Log.logger().error("reportDeleteException error, reasonName=$reasonName")
        }
    }

    fun getVersionName(context: Context): String {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo?
        var versionName = ""
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName or a lookup failure both give an empty string.
            versionName = packageInfo.versionName ?: ""
        } catch (e: Exception) {
            Log.logger().error("$TAG getVersionName error=$e")
            e.printStackTrace()
        }
        return versionName
    }

    fun setPreDownloadPluginNameList(preDownloadPluginNameList: List<String>?) {
        ShadowUtil.preDownloadPluginNameList = preDownloadPluginNameList
    }

    /**
     * get plugin name list which need to pre-download;
     * the plugins in pre-download plugin list that have no resource info yet will be returned
     * @return name list
     */
    fun getNeedPreDownloadPluginNameList(): List<String> {
        // Returns names from the pre-download list that have no resource info yet. A null or empty
        // list gives an empty result, and duplicate names in the input are returned once for each
        // time they appear.
        val newPluginList = arrayListOf<String>()
        preDownloadPluginNameList?.let { pluginList ->
            if (pluginList.isEmpty()) {
                return@let
            }
            //skip the plugin which already has resource info
            pluginList.forEach { pluginName ->
                val plugin =
                    ShadowResInjection.provideShadowManager().getLatestShadowInfo(pluginName)
                if (plugin == null) {
                    newPluginList.add(pluginName)
                }
            }
        }
        return newPluginList
    }
}
