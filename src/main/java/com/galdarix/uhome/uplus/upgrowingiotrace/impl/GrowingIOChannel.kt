/*
 * Sends trace events to the GrowingIO autotracker. initializeTrace reads its settings from string
 * resources and starts the tracker with data collection switched off until enableDataCollect turns
 * it on. The other overrides forward to GrowingAutotracker.get() and rely on that start. Custom
 * event attributes are trimmed to length limits and converted to strings.
 */
package com.galdarix.uhome.uplus.upgrowingiotrace.impl

import android.app.Application
import android.content.Context
import com.growingio.android.sdk.autotrack.AutotrackConfiguration
import com.growingio.android.sdk.autotrack.GrowingAutotracker
import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.uplus.upgrowingiotrace.GrowingIOLog
import com.galdarix.uhome.uplus.uptrace.UpEventTrace

class GrowingIOChannel : UpEventTrace.TraceChannel {

    /**
     * Character cap for String attribute values: a 1500-character string keeps its first 1000
     * characters.
     */
    private val extraValueMaxLen = 1000

    /**
     * Character cap for attribute keys. Two keys that share their first 50 characters collide, and
     * the later entry overwrites the earlier one.
     */
    private val extraKeyMaxLen = 50

    /**
     * These flags are read only in initializeTrace, so they must be set before that call to take
     * effect.
     */
    var webViewBridgeEnabled: Boolean
        set(value) {
           isWebViewBridgeEnabled = value
        }
        get() = isWebViewBridgeEnabled

    var autoJsSdkInject: Boolean
        set(value) {
            isAutoJsSdkInject = value
        }
        get() = isAutoJsSdkInject


    private var isWebViewBridgeEnabled = true

    private var isAutoJsSdkInject: Boolean = false

    override fun initializeTrace(application: Application?) {
        // With no application the tracker is never started.
        if (application == null) {
            return
        }
        val context: Context = application
        // A missing or failing resource yields "", which is still passed to the configuration.
        val aid = getString(context, "gio_aid")
        val scheme = getString(context, "gio_scheme")
        val serverHost = getString(context, "gio_host")
        val dataSourceId = getString(context, "gio_dsid")
        // The debug flag and channel come from AppUtils. The tracker starts with collection
        // disabled.
        val configuration = AutotrackConfiguration(aid, scheme)
            .setDataCollectionServerHost(serverHost)
            .setDataSourceId(dataSourceId)
            .setDebugEnabled(AppUtils.isDebug())
            .setAndroidIdEnabled(true)
            .setChannel(AppUtils.getAppChannel())
            .setRequireAppProcessesEnabled(false)
            .setDataCollectionEnabled(false)
            .setWebViewBridgeEnabled(isWebViewBridgeEnabled)
            .setAutoJsSdkInject(isAutoJsSdkInject) // js无埋点插桩

        val autotrackOptions = configuration.autotrackOptions


        autotrackOptions.setActivityPageEnabled(true)

        GrowingAutotracker.startWithConfiguration(context, configuration)
    }

    override fun disableDataCollect() {
        GrowingAutotracker.get().setDataCollectionEnabled(false)
    }

    override fun enableDataCollect() {
        GrowingAutotracker.get().setDataCollectionEnabled(true)
    }

    override fun setUserId(userId: String?) {
        // A null user id is sent as an empty string.
        GrowingAutotracker.get().setLoginUserId(userId ?: "")
    }

    override fun clearUserId() {
        GrowingAutotracker.get().cleanLoginUserId()
    }

    override fun trace(eventName: String?) {
        if (eventName.isNullOrEmpty()) {
            GrowingIOLog.logger().warn("eventName isEmpty ")
            return;
        }

        GrowingAutotracker.get().trackCustomEvent(eventName)
    }

    override fun trace(eventName: String?, extraData: Map<String, Any?>?) {
        if (eventName.isNullOrEmpty()) {
            GrowingIOLog.logger().warn("eventName isEmpty ")
            return;
        }
        val jsonData  = mutableMapOf<String, String?>()

        // Each entry has its own try, so a failing entry is skipped and the rest are still sent.
        extraData?.entries?.forEach {
            try {
                var key = it.key
                var value = it.value
                if (key.length > extraKeyMaxLen) {
                    key = key.substring(0, extraKeyMaxLen)
                }

                // 其他类型不处理

                if (value is String && value.length > extraValueMaxLen) {
                    value = value.substring(0, extraValueMaxLen)
                }
                // Non-String values are not truncated; toString() keeps their full text, and a
                // null value stays null.
                jsonData.put(key,value?.toString())
            } catch (e: Exception) {
                GrowingIOLog.logger().warn("jsonData.put Exception e ", e)
            }
        }
        GrowingAutotracker.get().trackCustomEvent(eventName, jsonData)
    }

    override fun executeTrace(eventId: String?, extraData: Map<String, Any?>?): UpEventTrace.TraceResult {
        // Returns a failed result whatever the arguments are; no event is sent.
        return UpEventTrace.TraceResult(false, "000001", "not support")

    }

    override fun setLocation(latitude: Double, longitude: Double) {
        GrowingAutotracker.get().setLocation(latitude, longitude)
    }

    private fun getString(context: Context, resName: String): String {
        var result = ""
        try {
            // getIdentifier returns 0 when the app package has no string resource with this name.
            val identifierAid = context.resources.getIdentifier(resName, "string", context.packageName)
            if (identifierAid == 0) {
                GrowingIOLog.logger().error("not config ${resName}")
                return ""
            }
            result = context.getString(identifierAid)
        } catch (e: Exception) {
            GrowingIOLog.logger().error("get config ${resName} error")
        }

        return result
    }

    /**
     * No session id is available from this channel, so it returns an empty string.
     */
    override fun getSessionId(): String {
        return ""
    }
}
