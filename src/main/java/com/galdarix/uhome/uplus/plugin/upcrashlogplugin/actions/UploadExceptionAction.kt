/*
 * Handles the uploadExceptionForCrashLog call: it asks UpCrashManager to upload the stored
 * exceptions, then answers with a success result.
 */
package com.galdarix.uhome.uplus.plugin.upcrashlogplugin.actions

import android.app.Activity

import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction
import com.galdarix.uhome.uplus.plugin.upcrashlogplugin.InvokeResult

import org.json.JSONObject

class UploadExceptionAction(platform: PluginPlatform) : UpPluginAction() , InvokeResult {

    companion object {
        const val ACTION = "uploadExceptionForCrashLog"
    }

    init {
        setPluginPlatform(platform)
    }

    override fun getAction(): String {
        return ACTION
    }

    override fun execute(pluginUnid: String?, arguments: JSONObject?, activity: Activity?) {
        super.execute(pluginUnid, arguments, activity)

        UpCrashManager.uploadException()
        // Success is sent as soon as the upload call returns, with no extra data. The arguments
        // are never read, and nothing here catches an exception thrown by the upload.
        onResult(invokeSuccessResult(null))
    }

}
