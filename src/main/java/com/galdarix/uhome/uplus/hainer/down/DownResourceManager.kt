/*
 * Fetches named resources through the resource manager, caches the latest UpResourceInfo per name
 * in a shared map, and for the app config resource parses the installed JSON file into
 * HainerUrlConfigData and copies its switches and URL lists into key-value storage. downResource
 * and getLastInstall both hand the new info and the cached previous info to
 * checkAndSwitchToSubThread, which reads the file only when no previous entry exists or its
 * hashStr differs. The previous value is looked up before the map entry is overwritten, so the
 * comparison sees the prior value. Whether the read moves off the main thread depends on a stored
 * flag that each successful parse rewrites.
 */
package com.galdarix.uhome.uplus.hainer.down

import android.os.Looper
import com.google.gson.Gson
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.ResourceNameManager
import com.galdarix.uhome.uplus.hainer.bean.HainerUrlConfigData
import com.galdarix.uhome.uplus.hainer.business.HainerExceptionReporter
import com.galdarix.uhome.uplus.hainer.utils.FileUtil
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.resource.UpResourceCallback
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourceListener
import com.galdarix.uhome.uplus.resource.UpResourcePrompter
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.UpResourceSelector
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

object DownResourceManager {

    /**
     * Keyed by resource name; a value can be null because the synchronous path of downResource and
     * getLastInstall store null results as well.
     */
    var resourceInfoMap = HashMap<String, UpResourceInfo?>()

    /**
     * Holds what the last getCommonResource call returned synchronously; each downResource call
     * overwrites it.
     */
    var syncResult: UpResourceInfo? = null

    private val report = HainerExceptionReporter()

    /**
     * The same resource can be recorded twice, once from the synchronous return and once from
     * onResult, and each path runs its own compare-then-store.
     */
    fun downResource(resourceType: UpResourceType, resourceName: String) {
        if (resourceName.isEmpty()) {
            throw IllegalArgumentException("资源名称不可空")
        }
        syncResult =
            UpResourceInjection.provideManager().getCommonResource(resourceType, resourceName,
                object : UpResourceSelector {
                    // Picks the first entry whose name equals resourceName and whose non-empty
                    // type equals resourceType.getText(). For example, with resourceName "a", the
                    // entry {name "a", type equal to that text} is returned; a null or empty list,
                    // or no match, gives null.
                    override fun selectFrom(p0: MutableList<UpResourceInfo>?): UpResourceInfo? {
                        if (!p0.isNullOrEmpty()) {
                            p0.forEach { value ->
                                val upName = value.name
                                val upType = value.type
                                if (resourceName == upName
                                    && !upType.isNullOrEmpty()
                                    && upType == resourceType.getText()
                                ) {
                                    return value
                                }
                            }
                        }
                        return null
                    }

                }, object : UpResourceCallback {
                    override fun onPrompt(p0: UpResourcePrompter.PromptAction?) {

                    }

                    // Only a successful result with non-null extra data is acted on, so failures
                    // leave the cached entry untouched.
                    override fun onResult(p0: UpResourceResult<UpResourceInfo>) {
                        HainerLog.logger().info("DownResourceManager    下载请求返回数据  $p0")
                        if (p0.getExtraData() != null && p0.getErrorCode() == UpResourceResult.ErrorCode.SUCCESS) {
                            // The cached entry is read here, before the assignment on the next
                            // statement replaces it, so it is still the previous value.
                            if (resourceName == ResourceNameManager.CONFIG_APP_FILE_NAME) {
                                checkAndSwitchToSubThread(
                                    p0.getExtraData(),
                                    resourceInfoMap[resourceName]
                                )
                            }

                            resourceInfoMap[resourceName] = p0.getExtraData()
                        }
                    }

                }, ResourceListener())
        HainerLog.logger().info("DownResourceManager    同步返回数据   $syncResult")
        // Unlike onResult, a null syncResult is still written, replacing any cached entry for this
        // name with null.
        if (resourceName == ResourceNameManager.CONFIG_APP_FILE_NAME && syncResult != null) {
            checkAndSwitchToSubThread(syncResult!!, resourceInfoMap[resourceName])
        }
        resourceInfoMap[resourceName] = syncResult
    }

    /**
     * Uses the latest installed info instead of requesting a download, then applies the same
     * compare-then-store order as downResource.
     */
    fun getLastInstall(resourceType: UpResourceType, resourceName: String) {
        val info =
            UpResourceInjection.provideManager().getLatestInstalledInfo(resourceType, resourceName)
        HainerLog.logger().info("DownResourceManager    最近安装    $info")
        if (resourceName == ResourceNameManager.CONFIG_APP_FILE_NAME && info != null) {
            checkAndSwitchToSubThread(info, resourceInfoMap[resourceName])
        }
        resourceInfoMap[resourceName] = info
    }

    class ResourceListener : UpResourceListener {
        override fun onProgressChanged(info: UpResourceInfo?, name: String?, progress: Int) {

        }

    }

    /**
     * value01 is the new info and value02 the previously cached one. The flag defaults to true
     * when never written. On the main thread with the flag set, the read is launched as a
     * coroutine and this method returns at once, so the caller stores the new map entry before the
     * read finishes. Otherwise the read runs on the calling thread.
     */
    fun checkAndSwitchToSubThread(value01: UpResourceInfo, value02: UpResourceInfo?) {
        val threadState: Boolean =
            UpStorageInjection.getStorage().getBooleanValue("hainerConfigReadInSubThread", true);
        HainerLog.logger().info("DownResourceManager checkAndSwitchToSubThread threadState = $threadState");
        if (threadState && Looper.myLooper() == Looper.getMainLooper()) {//在主线程中读配置文件
            //切换到非主线程
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    checkIsRead(value01, value02)
                }
            }
        } else {
            checkIsRead(value01, value02)
        }

    }

    /**
     * Rereads only on change: a previous hashStr "h1" with a new "h1" skips the read, while a new
     * "h2" reads value01.path.
     */
    private fun checkIsRead(value01: UpResourceInfo, value02: UpResourceInfo?) {
        HainerLog.logger()
            .error("DownResourceManager checkIsRead read on Thread = ${Thread.currentThread().name}")
        //resourceInfoMap记录了上次的值   调用该方法前值已经被取出来了
        if (value02 != null) {//有上次的值
            if (value01.hashStr != value02.hashStr) {//与上次的值不一致时才需要更新
                read(value01.path)
            }
        } else {//没有上次的值
            read(value01.path)
        }
    }

    /**
     * A null or empty path is logged and ignored, leaving the current config in place.
     */
    private fun read(path: String?) {
        if (path.isNullOrEmpty()) {
            HainerLog.logger().error("DownResourceManager read path is null")
            return
        }
        var installStr = ""
        try {
            // runBlocking blocks the calling thread until the file read on the IO dispatcher
            // finishes, so when called on the main thread with the flag off this blocks the main
            // thread.
            installStr = runBlocking(Dispatchers.IO) {
                FileUtil.readStrByFilePath(path)
            }
            HainerLog.logger().error("DownResourceManager read installStr=$installStr")
            // Gson returns null for empty input, which the null check below skips without changing
            // anything.
            val data = Gson().fromJson(installStr, HainerUrlConfigData::class.java)
            if (null !== data) {//读到数据
                // The parsed object becomes the shared config before the derived storage values
                // are written.
                HainerInjection.getInstance().hainerUrlConfigData = data
                assembleDataForNebula(data)
                HainerLog.logger().info("DownResourceManager    数据解析结果   ${HainerInjection.getInstance().hainerUrlConfigData}")
            }
        } catch (e: Exception) {
            // Any failure in reading or parsing is logged and reported; installStr stays empty if
            // the read itself threw, otherwise it carries the raw text that failed to parse.
            e.printStackTrace()
            HainerLog.logger().error("DownResourceManager read Exception", e)
            //做非插件异常上报
            val nativeExceptionJson =
                JSONObject().apply {
                    putOpt("JSApiName", "DownResourceManager.read")
                    putOpt("installStr", installStr)
                }
            report.reportNativeExceptionNoPlugin(nativeExceptionJson, e)

        }
    }

    /**
     * 为Nebula框架组装的数据
     */
    private fun assembleDataForNebula(configData: HainerUrlConfigData) {
        // Missing settings are written as an empty string or false, so a config without a setting
        // clears a value stored by an earlier config.
        UpStorageInjection.getStorage().putStringValue("hainer_X5_AppLicense", configData.x5AppLicense ?: "")
        // 加载特殊Urls
        assembleNebulaUrls(configData = configData)
        UpStorageInjection.getStorage().putBooleanValue(
            "autoFinishRebuildActivity",
            configData.exceptionToggle?.settings?.autoFinishRebuildActivity == true
        )
        UpStorageInjection.getStorage().putBooleanValue(
            "trackingSwitch",
            configData.exceptionToggle?.settings?.trackingSwitch == true
        )
        UpStorageInjection.getStorage().putBooleanValue(
            "normalSwitchHainer",
            configData.exceptionToggle?.settings?.normalSwitchHainer == true
        )
        UpStorageInjection.getStorage().putBooleanValue(
            "deviceSwitchHainer",
            configData.exceptionToggle?.settings?.deviceSwitchHainer == true
        )
        UpStorageInjection.getStorage().putBooleanValue(
            "hainer_X5_enable",
            configData.exceptionToggle?.settings?.hainerX5Enable == true
        )
        //强制使用hainer配置
        UpStorageInjection.getStorage().putBooleanValue(
            "forceUseHainer",
            configData.exceptionToggle?.settings?.forceUseHainer == true
        )

        //最低X5版本配置
        val minX5Version = configData.exceptionToggle?.settings?.minX5Version
        UpStorageInjection.getStorage().putStringValue("minX5Version", minX5Version ?: "")

        // This key is the one checkAndSwitchToSubThread reads, so parsing a config without this
        // setting makes later reads run on the calling thread.
        UpStorageInjection.getStorage().putBooleanValue(
            "hainerConfigReadInSubThread",
            configData.exceptionToggle?.settings?.hainerConfigReadInSubThread == true
        )

        // 开启的异常监控项
        val open = configData.exceptionToggle?.open
        // Each monitoring key becomes true only when its name is in open.
        if (open !== null) {
            var switch =
                open.contains("X5InstallException")
            UpStorageInjection.getStorage()
                .putBooleanValue("X5InstallException", switch)
            switch = open.contains("NebulaNativeException")
            UpStorageInjection.getStorage()
                .putBooleanValue("NebulaNativeException", switch)
            switch = open.contains("NebulaLoadingFailure")
            UpStorageInjection.getStorage()
                .putBooleanValue("NebulaLoadingFailure", switch)
            switch = open.contains("NebulaLoadingTimeout")
            UpStorageInjection.getStorage()
                .putBooleanValue("NebulaLoadingTimeout", switch)
        } else {
            // When open is absent only the three Nebula keys are reset; the X5InstallException key
            // keeps whatever value it had.
            UpStorageInjection.getStorage()
                .putBooleanValue("NebulaNativeException", false)
            UpStorageInjection.getStorage()
                .putBooleanValue("NebulaLoadingFailure", false)
            UpStorageInjection.getStorage().putBooleanValue("NebulaLoadingTimeout", false)
        }
    }

    /**
     * 组装url
     */
    private fun assembleNebulaUrls(configData: HainerUrlConfigData) {
        // 强制使用nebula链接的list
        val nebulaUrls = configData.nebula
        if (!nebulaUrls.isNullOrEmpty()) {
            // contentToString renders an array as "[a, b]"; removing brackets and spaces gives
            // "a,b". Spaces inside entries are removed as well.
            var urlsString = nebulaUrls.contentToString()
            urlsString = urlsString.replace("[", "")
            urlsString = urlsString.replace("]", "")
            urlsString = urlsString.replace(" ", "")
            UpStorageInjection.getStorage().putStringValue("force_use_nebula_urls", urlsString)
        } else {
            // An absent or empty list deletes the key instead of storing an empty string, so
            // readers see no node rather than "".
            UpStorageInjection.getStorage().deleteNode("force_use_nebula_urls")
        }


        // h5证书校验白名单
        val sslWhiteUrls = configData.securityConfig?.sslWhiteList
        // Same joining as the Nebula list, for the SSL whitelist.
        if (!sslWhiteUrls.isNullOrEmpty()) {
            var urlsString = sslWhiteUrls.contentToString()
            urlsString = urlsString.replace("[", "")
            urlsString = urlsString.replace("]", "")
            urlsString = urlsString.replace(" ", "")
            UpStorageInjection.getStorage().putStringValue("security_config_ssl_urls", urlsString)
        } else {
            UpStorageInjection.getStorage().deleteNode("security_config_ssl_urls")
        }

        // h5证书校验黑名单/無需校驗
        val certificateNoWhiteUrls = configData.securityConfig?.sslBlackList
        // Same joining again, stored under the SSL blacklist key.
        if (!certificateNoWhiteUrls.isNullOrEmpty()) {
            var urlsString = certificateNoWhiteUrls.contentToString()
            urlsString = urlsString.replace("[", "")
            urlsString = urlsString.replace("]", "")
            urlsString = urlsString.replace(" ", "")
            UpStorageInjection.getStorage().putStringValue("security_config_ssl_black_urls", urlsString)
        } else {
            UpStorageInjection.getStorage()
                .deleteNode("security_config_ssl_black_urls")
        }

        // h5网络请求安全域名白名单
        val httpWhiteUrls = configData.securityConfig?.httpWhiteList
        // Same joining for the HTTP domain whitelist; an empty list deletes its key.
        if (!httpWhiteUrls.isNullOrEmpty()) {
            var urlsString = httpWhiteUrls.contentToString()
            urlsString = urlsString.replace("[", "")
            urlsString = urlsString.replace("]", "")
            urlsString = urlsString.replace(" ", "")
            UpStorageInjection.getStorage().putStringValue("security_config_http_urls", urlsString)
        } else {
            UpStorageInjection.getStorage().deleteNode("security_config_http_urls")
        }
    }

    /**
     * Returns null both for a name that was never fetched and for one whose last stored result was
     * null.
     */
    fun getUpResourceInfo(name: String): UpResourceInfo? {
        var upResourceInfo = resourceInfoMap[name]
        return upResourceInfo
    }
}
