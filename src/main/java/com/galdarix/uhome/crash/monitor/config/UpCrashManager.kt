/*
 * Keeps crash-reporting settings in one singleton and passes reports and uploads on to
 * CrashMonitor. initCrashReportManager must run first, because it stores the start time and
 * application, starts the monitor and merges the app identifiers into the Builder. Until then,
 * report and upload calls check isInitialize and return without doing anything. Each setter swaps
 * in a modified copy of the Builder, mostly saves the value through CrashStateStore, and returns
 * the object so calls can be chained.
 */
package com.galdarix.uhome.crash.monitor.config

import android.app.Application
import java.util.Date
import repackage.com.haier.uhome.crash.monitor.CrashMonitor
import repackage.com.haier.uhome.crash.monitor.CrashStateStore
import repackage.com.haier.uhome.crash.monitor.Logger2

object UpCrashManager {

    /**
     * Both lateinit fields are set only by initCrashReportManager, so reading them before that
     * call throws.
     */
    internal lateinit var startTime: Date
    internal lateinit var application: Application

    /**
     * Replaced with copies rather than changed in place, except for initConfig, which copy shares
     * by reference.
     */
    internal var builder: Builder = Builder()

    /**
     * Reads the current builder, so it is false until setPrivacyAgree(true) runs.
     */
    val privacyAgree: Boolean
        get() = builder.isPrivacyAgree

    fun initCrashReportManager(
        application: Application,
        appId: String,
        upmAppID: String,
        @Region
        logRegion: String,
        @ProductEnvironment
        environment: String,
        initConfig: InitConfig = InitConfig()
    ): UpCrashManager {
        startTime = Date()
        this.application = application
        CrashMonitor.initMonitor(application)
        // copy keeps fields set earlier, so a userId set before init survives here, while
        // initConfig is replaced.
        builder = builder.copy(
            appId = appId,
            upmAppID = upmAppID,
            productFlavors = environment,
            logRegion = logRegion,
            initConfig = initConfig
        )
        return this
    }

    // Logs a warning and returns false until initCrashReportManager has been called.
    fun isInitialize(): Boolean {
        // isInitialized.not() is true when uninitialized, and apply logs in that case. The outer !
        // then gives false before init and true after it.
        return !::application.isInitialized.not().apply {
            if (this) Logger2.d("Manager", "警告: UpCrash未初始化. return!")
        }
    }

    fun reportUserException(reportName: String, exceptionInfo: String, stackInfo: String? = null) {
        if (!isInitialize()) return
        CrashMonitor.reportUserException(reportName, exceptionInfo, stackInfo)
    }

    fun setAppChannel(appChannel: String): UpCrashManager {
        builder = builder.copy(appChannel = appChannel)
        CrashStateStore.save("appChannel", appChannel)
        return this
    }

    fun setAppKey(appKey: String): UpCrashManager {
        builder = builder.copy(appKey = appKey)
        CrashStateStore.save("appKey", appKey)
        return this
    }

    fun setClientId(clientId: String): UpCrashManager {
        builder = builder.copy(clientId = clientId)
        CrashStateStore.save("clientId", clientId)
        return this
    }

    fun setGrayMode(grayMode: Boolean): UpCrashManager {
        builder = builder.copy(grayMode = grayMode)
        CrashStateStore.save("grayMode", grayMode)
        return this
    }

    fun setPrivacyAgree(agree: Boolean): UpCrashManager {
        builder = builder.copy(isPrivacyAgree = agree)
        CrashStateStore.save("privacyAgree", agree)
        return this
    }

    fun setReportCrash(reportCrash: Boolean): UpCrashManager {
        // Changes the shared InitConfig object in place and, unlike the other setters, saves
        // nothing to CrashStateStore.
        builder.initConfig.setReportCrash(reportCrash)
        return this
    }

    fun setUserArea(userArea: String): UpCrashManager {
        builder = builder.copy(userArea = userArea)
        CrashStateStore.save("userArea", userArea)
        return this
    }

    fun setUserAreaCode(userAreaCode: String): UpCrashManager {
        builder = builder.copy(userAreaCode = userAreaCode)
        CrashStateStore.save("userAreaCode", userAreaCode)
        return this
    }

    fun setUserId(userId: String): UpCrashManager {
        builder = builder.copy(userId = userId)
        CrashStateStore.save("userId", userId)
        return this
    }

    fun upload(enableUploadStartUp: Boolean = true, enableUploadCrash: Boolean = true) {
        if (!isInitialize()) return
        CrashMonitor.upload(enableUploadStartUp, enableUploadCrash)
    }

    fun uploadException() {
        // Uploads crash data only and skips start-up data.
        upload(enableUploadStartUp = false, enableUploadCrash = true)
    }

    /**
     * upmAppID, grayMode and isPrivacyAgree are val, so they change only through copy.
     */
    data class Builder(
        var clientId: String = "",
        var userId: String = "",
        var appChannel: String = "",
        var appId: String = "",
        var appKey: String = "",
        @Region
        var logRegion: String = "China",
        @ProductEnvironment
        var productFlavors: String = "shengchan",
        var userAreaCode: String = "",
        var userArea: String = "",
        val upmAppID :String="",
        val grayMode :Boolean = false,
        val isPrivacyAgree :Boolean = false,
        var initConfig: InitConfig = InitConfig()
    )
}
