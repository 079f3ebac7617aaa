/*
 * Decides whether to bring up the X5 web core through the TBS SDK, and drives the download,
 * install, license authentication and preInit steps it needs. init reads a storage flag and the
 * stored install record. It then either goes straight to checkInitX5, or first asks the resource
 * manager for the server's latest version, downloads and installs it, and initialises afterwards.
 * State shared between steps lives in persistent storage: the last installed version, the resource
 * name it was installed under, and the authentication license keyed by the app license. Each stage
 * sends a trace event through gioX5Status, and after preInit, older resource copies are
 * uninstalled after a delay.
 */
package com.galdarix.uhome.uplus.hainer.core

import android.app.Application
import android.text.TextUtils
import com.galdarix.uhome.upconfig.UpConfigManager
import com.galdarix.uhome.uplus.hainer.bean.X5LicenseData
import com.galdarix.uhome.uplus.hainer.utils.FileUtil
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.resource.UpResourceCallback
import com.galdarix.uhome.uplus.resource.UpResourceFilter
import com.galdarix.uhome.uplus.resource.UpResourceHelper
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourceManager
import com.galdarix.uhome.uplus.resource.UpResourcePrompter
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.UpResourceSelector
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.uplus.rust.security.RustSecurity
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsFramework
import com.tencent.smtt.sdk.X5Downloader
import com.tencent.smtt.utils.AppUtil
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * init() must be called first, because it sets upResourceManager and resourceName, which every
 * later step reads. When the enable flag is off, init returns early and upResourceManager stays
 * uninitialised.
 */
class X5Init(private val app: Application) {

    /**
     * Assigned in init only after the enable flag passes; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var upResourceManager : UpResourceManager

    /**
     * Holds the decrypted app license from getAppLicenseData. It is also the suffix of the storage
     * key for the authentication license, so the stored license is tied to this value; a null
     * value becomes the literal text "null" inside that key.
     */
    private var appLicense: String? = null


    /**
     * Written from the preInit view callback and read by isX5Enable; volatile makes that write
     * visible to readers on other threads.
     */
    @Volatile
    private var isX5Core: Boolean = false

    /**
     * Either the 32-bit or the 64-bit resource name, chosen in init. It serves as the query key,
     * the download selector match, the folder inside the resource path and the cleanup filter.
     */
    internal var resourceName: String = ""

    /**
     * Flipped once by checkInitX5, so initialisation runs at most once per instance even when both
     * the install path and the direct path reach it.
     */
    private var isInited = AtomicBoolean(false)

    companion object {
        const val TAG = "X5Init"
        private const val KEY_X5_AUTHENTICATE_LICENSE = "x5_authenticate_license"

        private const val X5_RESOURCE_NAME = "x5_resource_name"
        private const val RESOURCE_NAME = "androidHainerX5"
        private const val RESOURCE_NAME_64 = "androidHainerX5-64"
        private const val RESOURCE_FILE = "x5.tbs.apk"
        // Cores whose TBS version is below this value skip authentication in checkInitX5;
        // x5PreInit also derives the core minimum from it.
        private const val FREE_VERSION = 46300
        // Storage key for the version string last installed through installX5; an absent or empty
        // value means no install is recorded.
        private const val RECORD_LATEST_INSTALL_VERSION_KEY = "X5LatestInstallVersion"

        // Wait before cleanX5Resources scans, 5000 ms.
        private const val DELAY_5S: Long = 5 * 1000

        // Values for the useStatus field of the trace event sent by gioX5Status, one per stage of
        // the flow.
        private const val X5_STAGE_STATUS_QUERY_START = "query_start"
        private const val X5_STAGE_STATUS_QUERY_FAILED = "query_failed"
        private const val X5_STAGE_STATUS_QUERY_SUCCESS = "query_success"
        private const val X5_STAGE_STATUS_DOWNLOAD_START = "download_start"
        private const val X5_STAGE_STATUS_DOWNLOAD_FAILED = "download_failed"
        private const val X5_STAGE_STATUS_INSTALL_START = "install_start"
        private const val X5_STAGE_STATUS_INSTALL_FAILED = "install_failed"
        private const val X5_STAGE_STATUS_INSTALL_SUCCESS = "install_success"
        private const val X5_STAGE_STATUS_AUTHENTICATE_START = "authenticate_start"
        private const val X5_STAGE_STATUS_AUTHENTICATE_FAILED = "authenticate_failed"
        private const val X5_STAGE_STATUS_AUTHENTICATE_SUCCESS = "authenticate_success"
        private const val X5_STAGE_STATUS_INIT_START = "init_start"
        private const val X5_STAGE_STATUS_INIT_SUCCESS = "init_success"
        private const val X5_STAGE_STATUS_INIT_FAILED = "init_failed"
        private const val X5_STAGE_STATUS_REPEAT_INSTALL = "repeat_install"
    }

    /**
     * Entry point, and the order matters. The license must be decrypted and TbsFramework.setUp
     * called before other QbSdk work. The resource-type check must run before the install record
     * is read, because it may clear that record. With the stored flag false, nothing else runs.
     */
    fun init() {

        val initX5Enable = UpStorageInjection.getStorage().getBooleanValue("hainer_X5_enable", false)
        HainerLog.logger().info(TAG + " initX5Enable = " + initX5Enable);
        if (!initX5Enable) return
        // Picks which resource variant to fetch; switching between variants is caught by the type
        // check below.
        resourceName = if (AppUtil.is64BitImpl()) RESOURCE_NAME_64 else RESOURCE_NAME
        upResourceManager = UpResourceInjection.provideManager()

        appLicense = getAppLicenseData()
        HainerLog.logger().info(TAG + " appLicense isEmpty = " + appLicense.isNullOrEmpty());
        TbsFramework.setUp(app, appLicense)
        QbSdk.usePrivateCDN(QbSdk.PrivateCDNMode.OFFICIAL_IMPL)

        //判断资源名称跟之前安装的是否相同,如果不相同直接清空特性和资源信息.
        val isResourceTypeChanged = isX5ResourceTypeChanged(resourceName)
        HainerLog.logger().info(TAG + " init isX5TypeChanged = " + isResourceTypeChanged);

        // When the stored resource name differs, the install record and license are blanked and
        // the SDK is reset. The branch below then sees no recorded version and takes
        // updateX5AndDoInstallInit.
        if (isResourceTypeChanged) {
            HainerLog.logger().info(TAG + " init reset cache data");
            recordLatestInstallVersion("")
            saveX5License(null)
            QbSdk.reset(app)
        }
        // Fetches from the server first when the version is below the minimum or nothing is
        // recorded. When a downloaded resource ranks above the recorded install, that resource is
        // installed. Otherwise the recorded version is initialised as it stands.
        if (isCurrentVersionAvailable()) {
            HainerLog.logger().info(TAG + " init isCurrentVersionAvailable=true");
            val x5LatestInstallVersion = getX5LatestInstallVersion()
            HainerLog.logger().info(TAG + " init x5LatestInstallVersion=" + x5LatestInstallVersion);
            if (x5LatestInstallVersion.isNullOrEmpty()) {
                updateX5AndDoInstallInit()
            } else if (isNeedInstallX5(x5LatestInstallVersion)) {
                HainerLog.logger().info(TAG + " init isNeedInstallX5=true");
                val installResource = getX5DownloadResource()
                HainerLog.logger().info(TAG + " init isNeedInstallX5=true, install res=" + installResource);
                if (installResource != null) {
                    installAndInitX5(installResource)
                } else {
                    // The downloaded resource vanished between the two lookups, so the recorded
                    // version is initialised as it is.
                    checkInitX5(x5LatestInstallVersion)
                }
            } else {
                HainerLog.logger().info(TAG + " init isNeedInstallX5=false,do checkInitX5");
                checkInitX5(x5LatestInstallVersion)
            }
        } else {
            HainerLog.logger().info(TAG + " init isCurrentVersionAvailable=false, updateX5AndDoInstallInit");
            updateX5AndDoInstallInit()
        }
    }


    /**
     * Gate in front of x5PreInit. Cores below FREE_VERSION skip licensing; others need a stored
     * license. If no license is stored, authentication runs and preInit follows only on SUCCESS.
     * isInited is already true by then, so later calls return early either way.
     */
    private fun checkInitX5(initX5Version: String) {
        // The first caller wins the compareAndSet; any later call, including one from an install
        // callback, returns here.
        if (isInited?.compareAndSet(false, true) == false) {
            return
        }
        val getTbsVersion = QbSdk.getTbsVersion(app)
        HainerLog.logger().info(TAG + " checkInitX5 getTbsVersion=" + getTbsVersion);
        // Example: a core reporting 46299 is below 46300 and goes straight to preInit; 46300 or
        // above needs a license.
        if (getTbsVersion < FREE_VERSION) {
            HainerLog.logger().info(TAG + " checkInitX5 is free version，just x5PreInit");
            x5PreInit(initX5Version)
        } else {
            val x5License = getX5License()
            HainerLog.logger().info(TAG + " checkInitX5 getX5License authenticateX5 isEmpty = " + x5License.isNullOrEmpty());
            if (x5License.isNullOrEmpty()) {
                // An empty stored license means none was saved or authentication failed, since a
                // failure stores "". The storage node named by the base key is deleted before
                // asking again.
                clearExpireX5License()
                HainerLog.logger().info(TAG + " checkInitX5 license is null ，must be authenticateX5");
                authenticateX5(object : OperateCallBack {
                    override fun onFinished(result: OperateCallBack.OperateResult) {
                        if (result == OperateCallBack.OperateResult.SUCCESS) {
                            x5PreInit(initX5Version)
                        }
                    }
                })
            } else {
                HainerLog.logger().info(TAG + " checkInitX5 license is exist，just x5PreInit");
                x5PreInit(initX5Version)
            }
        }
    }

    /**
     * Configures and starts SDK preInit, then immediately starts a server version check whose
     * callback schedules cleanX5Resources for any result. A newer server version is only
     * downloaded on this path, not installed. Installing it waits for a later init that finds it
     * through isNeedInstallX5.
     */
    private fun x5PreInit(initX5Version: String) {
        HainerLog.logger().error("$TAG x5PreInit do inint！！！！！！")
        gioX5Status(X5_STAGE_STATUS_INIT_START, initX5Version, null, "checkInitX5 start")
        // Sets the minimum accepted core version to FREE_VERSION minus 190, which is 46110.
        QbSdk.setCoreMinVersion(FREE_VERSION - 190)
        // These class-loader settings are applied through initTbsSettings before preInit is
        // called.
        val map: HashMap<String, Any> = HashMap()
        map["use_private_classloader"] = true
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.preInit(app, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                HainerLog.logger().info(TAG + " x5PreInit onCoreInitFinished")
            }

            // isX5 tells whether the X5 core loaded. It is kept in isX5Core, published as
            // hainer_x5_enable in memory storage, and traced as init success or failure along with
            // the SDK's load help text.
            override fun onViewInitFinished(isX5: Boolean) {
                isX5Core = isX5
                val getTbsVersion = QbSdk.getTbsVersion(app)
                HainerLog.logger().info(TAG + " x5PreInit onViewInitFinished={}, tbsVersion={}", isX5, getTbsVersion)
                val message = QbSdk.getX5CoreLoadHelp(app)
                saveX5InitStatusForNebula(isX5)
                gioX5Status(if (isX5) X5_STAGE_STATUS_INIT_SUCCESS else X5_STAGE_STATUS_INIT_FAILED, initX5Version, null, message)
            }
        })
        checkServerLatestVersion(object : OperateCallBack {
            override fun onFinished(result: OperateCallBack.OperateResult) {
                cleanX5Resources()
            }
        })
    }

    /**
     * Requests a license from TbsFramework. On success, the returned authInfo is stored as the
     * license and SUCCESS is reported. On failure, "" is stored so the next checkInitX5 asks
     * again, and AUTHENTICATE_ERROR is reported.
     */
    private fun authenticateX5(callBack: OperateCallBack?) {
        HainerLog.logger().error("${TAG} authenticateX5 start")
        val x5LatestInstallVersion = getX5LatestInstallVersion()
        gioX5Status(X5_STAGE_STATUS_AUTHENTICATE_START, x5LatestInstallVersion, null, "authenticateX5 start")
        TbsFramework.authenticateX5(true, object : IAuthRequestCallback {
            override fun onResponse(authInfo: String) {
                HainerLog.logger().error("${TAG} authenticateX5 X5 success")
                gioX5Status(X5_STAGE_STATUS_AUTHENTICATE_SUCCESS, x5LatestInstallVersion, null, "authenticateX5 success")
                saveX5License(authInfo)
                callBack?.onFinished(OperateCallBack.OperateResult.SUCCESS)
            }

            override fun onFailed(errCode: Int, info: String) {
                HainerLog.logger().error("${TAG} authenticateX5 X5 onFailed，errCode=${errCode} ，msg=${info}")
                gioX5Status(X5_STAGE_STATUS_AUTHENTICATE_FAILED, x5LatestInstallVersion, errCode.toString(), info)
                saveX5License("")
                callBack?.onFinished(OperateCallBack.OperateResult.AUTHENTICATE_ERROR)
            }
        })
    }


    /**
     * Used when nothing usable is recorded. It queries the server and, on SUCCESS (meaning a
     * download just finished), installs whatever getLatestInstalledInfo now returns and then
     * initialises it. NONE_NEW_VERSION or any failure ends the flow without init.
     */
    private fun updateX5AndDoInstallInit() {
        HainerLog.logger().info("$TAG updateX5AndDoInstallInit start")
        checkServerLatestVersion(object : OperateCallBack {
            override fun onFinished(result: OperateCallBack.OperateResult) {
                HainerLog.logger().info("$TAG updateX5AndDoInstallInit onFinished result=" + result)
                if (result == OperateCallBack.OperateResult.SUCCESS) {
                    val installResource = getX5DownloadResource()
                    HainerLog.logger().info("$TAG updateX5AndDoInstallInit onFinished install res=" + installResource)
                    if (installResource != null) {
                        installAndInitX5(installResource)
                    }
                }
            }
        })
    }


    /**
     * Compares the server's version with the recorded install. A newer server version, or no
     * record at all, triggers downloadX5, which then answers the callback. Otherwise the callback
     * gets NONE_NEW_VERSION, and a null or unsuccessful query gets FAILED.
     */
    private fun checkServerLatestVersion(callBack: OperateCallBack?) {
        HainerLog.logger().info("$TAG checkServerLatestVersion start")
        val x5LatestInstallVersion = getX5LatestInstallVersion()
        gioX5Status(X5_STAGE_STATUS_QUERY_START, null, null, "currentInstalledX5Version=" + x5LatestInstallVersion)
        upResourceManager.requestNormalResList(
            UpResourceType.OTHER,
            resourceName,
            { results ->
                HainerLog.logger().info(TAG + " checkServerLatestVersion result " + results.toString())
                if (results != null && results.isSuccessful()) {
                    // Only the first returned entry's version is compared.
                    val x5Current = results.getExtraData().get(0);
                    HainerLog.logger().info(TAG + " checkServerLatestVersion x5CurrentServerVersion={}", x5Current);
                    val x5CurrentServerVersion = x5Current.version
                    // Here the res_version and extend_info fields carry labelled text rather than
                    // a bare version.
                    gioX5Status(X5_STAGE_STATUS_QUERY_SUCCESS, "x5CurrentServerVersion = $x5CurrentServerVersion", results.errorCode.name, "x5LatestInstallVersion = $x5LatestInstallVersion")
                    if (isNeedDownloadX5(x5LatestInstallVersion, x5CurrentServerVersion)) {
                        downloadX5(callBack)
                    } else {
                        callBack?.onFinished(OperateCallBack.OperateResult.NONE_NEW_VERSION)
                    }
                } else {
                    callBack?.onFinished(OperateCallBack.OperateResult.FAILED)
                    gioX5Status(X5_STAGE_STATUS_QUERY_FAILED, null, results?.errorCode?.name, results?.extraInfo)
                }
            },
            false
        )

    }

    /**
     * Fetches the resource through the resource manager. The selector returns the first entry
     * whose name equals resourceName and whose type is OTHER, or null for an empty or unmatched
     * list. Only a successful result reports SUCCESS; anything else, null included, traces a
     * failure and reports DOWNLOAD_ERROR. Prompts are ignored and progress is only logged.
     */
    private fun downloadX5(callBack: OperateCallBack?) {
        HainerLog.logger().info(TAG + " downloadX5 start");
        gioX5Status(X5_STAGE_STATUS_DOWNLOAD_START, null, null, "downloadX5 start")
        upResourceManager.getCommonResource(
            UpResourceType.OTHER, resourceName,
            object : UpResourceSelector {
                override fun selectFrom(resourceList: MutableList<UpResourceInfo>?): UpResourceInfo? {
                    if (resourceList.isNullOrEmpty()) return null
                    for (item in resourceList) {
                        if (TextUtils.equals(item.name, resourceName) &&
                            TextUtils.equals(item.type, UpResourceType.OTHER.text)
                        ) {
                            return item
                        }
                    }
                    return null
                }
            }, object : UpResourceCallback {
                override fun onResult(result: UpResourceResult<UpResourceInfo>?) {
                    HainerLog.logger().info(TAG + " downloadX5 UpResourceCallback onResult={}", result.toString());
                    if (result != null && result.isSuccessful) {
                        callBack?.onFinished(OperateCallBack.OperateResult.SUCCESS)
                    } else {
                        gioX5Status(
                            X5_STAGE_STATUS_DOWNLOAD_FAILED,
                            result?.extraData?.version.toString(), result?.errorCode?.name,
                            result?.extraInfo
                        )
                        callBack?.onFinished(OperateCallBack.OperateResult.DOWNLOAD_ERROR)
                    }
                }

                override fun onPrompt(action: UpResourcePrompter.PromptAction?) {
                }
            }, { _, _, percent ->
                HainerLog.logger().info(TAG + " downloadX5 onProgressChanged percent={}", percent)
            })
    }

    /**
     * Chains the install to checkInitX5 with the resource's version; any install result other than
     * SUCCESS stops the chain.
     */
    private fun installAndInitX5(downloadResourceInfo: UpResourceInfo) {
        HainerLog.logger().info("$TAG installAndInitX5, res=" + downloadResourceInfo)
        installX5(object : OperateCallBack {
            override fun onFinished(result: OperateCallBack.OperateResult) {
                HainerLog.logger().info(TAG + " installAndInitX5,onFinished result=" + result)
                if (result == OperateCallBack.OperateResult.SUCCESS) {
                    checkInitX5(downloadResourceInfo.version)
                }
            }
        }, downloadResourceInfo)
    }

    /**
     * Copies x5.tbs.apk from the resource path's resourceName folder into the cache's x5_temp
     * folder. It then hands the copy to X5Downloader with the target version from parseVersion. On
     * onFinished, the version and resource name are recorded, and later init calls read them. A
     * failed copy is traced, but installedCallBack is not called.
     */
    private fun installX5(installedCallBack: OperateCallBack?, upResourceInfo: UpResourceInfo) {
        HainerLog.logger().info(TAG + " installX5 upResourceInfo={}", upResourceInfo.toString());
        gioX5Status(X5_STAGE_STATUS_INSTALL_START, upResourceInfo.version, null, "installX5 start")
        val sourceFileName = upResourceInfo.path + File.separator + resourceName + File.separator + RESOURCE_FILE
        val targetFileName = app.cacheDir.path + File.separator + "x5_temp" + File.separator +
                RESOURCE_FILE
        if (FileUtil.copyFile(sourceFileName, targetFileName)) {
            // True when the recorded install version equals this one; it is only traced, and the
            // install still proceeds.
            if (isRepeatInstall(upResourceInfo.version)) {
                gioX5Status(X5_STAGE_STATUS_REPEAT_INSTALL, upResourceInfo.version, null, "repeatInstall")
            }
            HainerLog.logger().error("$TAG installX5 do installLocalTbsCore")
            // If the target's parsed version is below the core version the SDK reports, the SDK is
            // reset before installing. Example: "1.0.45000" parses to 45000, so a reset runs while
            // the SDK reports 46011.
            if (isReverseInstall(upResourceInfo.version)) {
                QbSdk.reset(app)
            }
            val installFile = File(targetFileName)
            val x5Downloader = object : X5Downloader(app) {
                override fun onFinished() {
                    HainerLog.logger().error("$TAG installX5 X5 onFinished")
                    gioX5Status(X5_STAGE_STATUS_INSTALL_SUCCESS, upResourceInfo.version, "", "installX5 success")
                    recordLatestInstallVersion(upResourceInfo.version)
                    saveX5ResouceTpye(upResourceInfo.name)
                    installedCallBack?.onFinished(OperateCallBack.OperateResult.SUCCESS)
                }

                override fun onFailed(errCode: Int, info: String) {
                    HainerLog.logger().error("$TAG installX5 X5 onFailed，errCode=${errCode} ，msg=${info}")
                    gioX5Status(X5_STAGE_STATUS_INSTALL_FAILED, upResourceInfo.version, errCode.toString(), info)
                    installedCallBack?.onFinished(OperateCallBack.OperateResult.FAILED)
                }
            }
            x5Downloader.setTargetX5Version(parseVersion(upResourceInfo.version))
            x5Downloader.installX5(installFile)
            // The stored license is blanked once installX5 returns. The next checkInitX5 for a
            // core at or above FREE_VERSION therefore authenticates again.
            saveX5License("")
        } else {
            HainerLog.logger().error("$TAG installX5 copyFile X5 failed，" + upResourceInfo)
            gioX5Status(X5_STAGE_STATUS_INSTALL_FAILED, upResourceInfo.version, null, "installX5 copyFile X5 failed")
        }
    }


    /**
     * Launched on Main, but the work runs on IO after a 5 s wait. It uninstalls every active
     * OTHER-type resource named resourceName whose version compareVersion ranks at or below the
     * recorded install. Nothing is removed when no install is recorded, and uninstall results are
     * only logged.
     */
    private fun cleanX5Resources() {
        HainerLog.logger().info("$TAG cleanX5Resources will delay 5s execute")
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                delay(DELAY_5S)
                val filter: UpResourceFilter = object : UpResourceFilter {
                    override fun accept(info: UpResourceInfo?): Boolean {
                        if (info?.type != null && info.type == UpResourceType.OTHER.text) {
                            return info?.name == resourceName
                        }
                        return false
                    }
                }
                val resList = upResourceManager.getEntireList(filter)
                HainerLog.logger().info("$TAG cleanX5Resources real working,resList=" + resList)
                if (!resList.isNullOrEmpty()) {
                    for (info in resList) {
                        val resourceVersion = info.version
                        // Read again for each item; when the record is empty, every item is
                        // skipped.
                        val x5LatestInstallVersion = getX5LatestInstallVersion()
                        if (x5LatestInstallVersion.isNullOrEmpty()) {
                            continue
                        }
                        HainerLog.logger().info("$TAG cleanX5Resources local info = " + info)
                        val compareVersion = UpResourceHelper.compareVersion(resourceVersion, x5LatestInstallVersion)
                        if (info.isActive && compareVersion <= 0) {
                            HainerLog.logger().info("$TAG cleanX5Resources uninstall info = " + info)
                            upResourceManager.uninstall(info, object : UpResourceCallback {
                                override fun onResult(results: UpResourceResult<UpResourceInfo>?) {
                                    HainerLog.logger().info("$TAG cleanX5Resources result={}", results.toString());
                                }

                                override fun onPrompt(action: UpResourcePrompter.PromptAction?) {
                                }

                            })
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns false only when a minimum is stored and the relevant version ranks below it. The
     * relevant version is the downloaded resource's version when one exists, else the recorded
     * install. With neither version, or with no minimum, the result is true.
     */
    private fun isCurrentVersionAvailable(): Boolean {
        val minVersion = getMinVersion()
        HainerLog.logger().info("$TAG isCurrentVersionAvailable minVersion=" + minVersion)
        if (minVersion.isNullOrEmpty()) return true
        val x5DownloadVersion = getX5DownloadVersion()
        HainerLog.logger().info("$TAG isCurrentVersionAvailable x5DownloadVersion=" + x5DownloadVersion)
        val x5LatestInstallVersion = getX5LatestInstallVersion()
        HainerLog.logger().info("$TAG isCurrentVersionAvailable x5LatestInstallVersion=" + x5LatestInstallVersion)
        if (!x5DownloadVersion.isNullOrEmpty()) {
            if (UpResourceHelper.compareVersion(x5DownloadVersion, minVersion) < 0) return false
        } else {
            if (!x5LatestInstallVersion.isNullOrEmpty() && UpResourceHelper.compareVersion(x5LatestInstallVersion, minVersion) < 0) return false
        }
        return true
    }


    /**
     * True when nothing is recorded or the server version ranks above the recorded one; equal
     * versions need no download.
     */
    private fun isNeedDownloadX5(x5LatestInstallVersion: String?, x5CurrentServerVersion: String): Boolean {
        HainerLog.logger().info("$TAG isNeedDownloadX5 x5LatestInstallVersion = $x5LatestInstallVersion ,x5CurrentServerVersion = $x5CurrentServerVersion")
        if (x5LatestInstallVersion.isNullOrEmpty()) return true
        if (UpResourceHelper.compareVersion(x5CurrentServerVersion, x5LatestInstallVersion) > 0) {
            return true
        }
        return false
    }

    /**
     * True only when a downloaded resource exists whose version ranks above the recorded install,
     * that is, a core fetched but not yet installed into the SDK.
     */
    private fun isNeedInstallX5(x5LatestInstallVersion: String): Boolean {
        val x5DownloadVersion = getX5DownloadVersion()
        HainerLog.logger().info("$TAG isNeedDownloadX5 x5LatestInstallVersion = $x5LatestInstallVersion ,x5DownloadVersion = $x5DownloadVersion")
        if (x5DownloadVersion.isNullOrEmpty()) return false
        if (UpResourceHelper.compareVersion(x5DownloadVersion, x5LatestInstallVersion) > 0) {
            return true
        }
        return false
    }

    /**
     * 判断资源名称跟之前安装的是否相同
     */
    private fun isX5ResourceTypeChanged(resName: String): Boolean {
        // getX5ResouceTpye falls back to resName, so a first run with nothing stored reports no
        // change. Only a stored name that differs counts as a change, and a stored "" does count.
        return getX5ResouceTpye(resName) != resName
    }

    /**
     * Stored under minX5Version; when absent, no minimum is enforced.
     */
    private fun getMinVersion(): String? {
        return UpStorageInjection.getStorage().getStringValue("minX5Version", null)
    }

    /**
     * 获取通过hainer 安装最新版本的X5内核
     */
    internal fun getX5LatestInstallVersion(): String? {
        // Null when never written, and "" after init blanks it; callers treat both as no install.
        return UpStorageInjection.getStorage().getStringValue(RECORD_LATEST_INSTALL_VERSION_KEY, null)
    }

    private fun getX5DownloadVersion(): String? {
        val x5DownloadResource = getX5DownloadResource()
        return x5DownloadResource?.version
    }

    /**
     * The newest copy the resource manager holds as installed under resourceName; this may be
     * ahead of the version recorded for the SDK.
     */
    private fun getX5DownloadResource(): UpResourceInfo? {
        return upResourceManager.getLatestInstalledInfo(UpResourceType.OTHER, resourceName)
    }

    /**
     * 判断是否是反向升级
     */
    private fun isReverseInstall(version: String) : Boolean {
        // Compares only the third dotted part, via parseVersion, with the core version the SDK
        // currently reports.
        return parseVersion(version) < QbSdk.getTbsVersion(app)
    }

    /**
     * Takes the third dot-separated segment as an Int. Example: "1.2.46011" gives 46011, and ""
     * gives 0. Fewer than three segments, or a non-numeric third segment, logs a warning and gives
     * 0.
     */
    private fun parseVersion(version: String) : Int {
        if (TextUtils.isEmpty(version)) return 0
        var versionCode = 0
        val versions = version.split(".")
        try {
            versionCode = versions[2].toInt()
        } catch (e: Exception) {
            HainerLog.logger().warn("parseVersion", e)
        }
        return versionCode
    }

    private fun saveX5License(license: String?) {
        // The key is the base key, a slash and appLicense, so a different app license starts with
        // no stored license; null is stored as "".
        UpStorageInjection.getStorage().putStringValue("$KEY_X5_AUTHENTICATE_LICENSE/$appLicense", license ?: "")
    }

    internal fun saveX5ResouceTpye(resourceName: String?) {
        UpStorageInjection.getStorage().putStringValue(X5_RESOURCE_NAME, resourceName ?: "")
    }

    private fun getX5ResouceTpye(resourceName: String): String? {
        // Returns the stored name, or the passed resourceName when nothing is stored.
        return UpStorageInjection.getStorage().getStringValue(X5_RESOURCE_NAME, resourceName)
    }

    private fun getX5License(): String? {
        return UpStorageInjection.getStorage().getStringValue("$KEY_X5_AUTHENTICATE_LICENSE/$appLicense", null)
    }

    private fun clearExpireX5License() {
        UpStorageInjection.getStorage().deleteNode(KEY_X5_AUTHENTICATE_LICENSE)
    }

    private fun saveX5InitStatusForNebula(initStatus: Boolean) {
        val isForceUseHainer = isForceUseHainer()
        HainerLog.logger().info("$TAG isNeedDownloadX5 isForceUseHainer = $isForceUseHainer ,initStatus = $initStatus")
        // Stores the text "true" when the core loaded or forceUseHainer is set, and "false"
        // otherwise; memory storage only.
        UpStorageInjection.getStorage().putMemoryString("hainer_x5_enable", (initStatus || isForceUseHainer).toString())
    }

    /**
     * The stored hainer_X5_AppLicense value takes priority; if it is empty, the Android key from
     * the X5 config is used. Either value is AES-decrypted with the global aesIV config value. On
     * any exception, the trace is printed and the value as it stood at that point is returned,
     * which may be undecrypted text or null.
     */
    private fun getAppLicenseData(): String? {
        var appLicenseData = UpStorageInjection.getStorage().getStringValue("hainer_X5_AppLicense", null)
        HainerLog.logger().info(TAG + " AppLicenseData getStringValue = " + appLicenseData);
        try {
            val globalAesIV = UpConfigManager.getInstance().optGlobalValue("aesIV")
            if (TextUtils.isEmpty(appLicenseData)) {
                val configData = UpConfigManager.getInstance()
                    .optConfigData("X5", X5LicenseData::class.java)
                appLicenseData = configData.getAppLicenseKeyAndroid()
                HainerLog.logger().info(TAG + " AppLicenseData optConfigData = " + appLicenseData);
            }
            appLicenseData = RustSecurity.aesDecrypt(globalAesIV.toString(), appLicenseData ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appLicenseData
    }

    /**
     * Storage flag that makes isX5Enable and the saved init status report enabled even when the X5
     * core did not load.
     */
    fun isForceUseHainer(): Boolean {
        return UpStorageInjection.getStorage().getBooleanValue("forceUseHainer", false)
    }

    fun isX5Enable(): Boolean {
        return isX5Core || isForceUseHainer()
    }

    /**
     * 记录当前最新的安装版本号
     */
    internal fun recordLatestInstallVersion(resVersion: String) {
        // init passes "" here to clear the record after a resource-type change.
        UpStorageInjection.getStorage().putStringValue(RECORD_LATEST_INSTALL_VERSION_KEY, resVersion)
    }

    /**
     * 判断是否重复安装
     */
    private fun isRepeatInstall(currentInstallVersion: String): Boolean {
        // The lookup defaults to "", so a blank version also counts as a repeat when nothing is
        // stored.
        return UpStorageInjection.getStorage().getStringValue(RECORD_LATEST_INSTALL_VERSION_KEY, "") == currentInstallVersion
    }

    /**
     * Sends one trace event per call. A null version or code becomes the text "null", and the SDK
     * and core versions are added every time. Exceptions are caught and logged, so tracing cannot
     * break the flow.
     */
    internal fun gioX5Status(useStatus: String?, resVersion: String?, errorCode: String?, info: String?) {
        try {
            val map: HashMap<String, Any?> = HashMap()
            map["res_version"] = resVersion ?: "null"
            map["useStatus"] = useStatus
            map["code"] = errorCode ?: "null"
            map["extend_info"] = "HainerVersion 1.1.0.20250219134811," + info
            map["sdkVersion"] = QbSdk.getTbsSdkVersion()
            map["sdkCoreVersion"] = QbSdk.getTbsVersion(app)
            HainerLog.logger().info("$TAG gioX5Status eventId={}, trace ={}", "MB33310", map)
            UpEventTrace.trace("MB33310", map)
        } catch (e: Exception) {
            HainerLog.logger().error("$TAG gioX5Status trace exception:", e)
        }
    }


    /**
     * Result channel shared by the async steps. Most callers move on only on SUCCESS, but
     * x5PreInit's version-check callback starts cleanup for any value.
     */
    interface OperateCallBack {
        enum class OperateResult {
            DOWNLOAD_ERROR,
            AUTHENTICATE_ERROR,
            NONE_NEW_VERSION,
            SUCCESS,
            FAILED,
        }

        fun onFinished(result: OperateResult)
    }
}
