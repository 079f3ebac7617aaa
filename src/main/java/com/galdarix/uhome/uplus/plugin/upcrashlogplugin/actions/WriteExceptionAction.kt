/*
 * Handles writeExceptionForCrashLog: it reads an exception name, a reason and an optional
 * stack-trace array from the arguments, joins the stack entries into one string and reports all
 * three to UpCrashManager as a user exception. Each path ends in exactly one onResult call, which
 * is illegal-argument, success or failure.
 */
package com.galdarix.uhome.uplus.plugin.upcrashlogplugin.actions

import android.app.Activity
import android.util.Log

import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil
import com.galdarix.uhome.uplus.plugin.upcrashlogplugin.InvokeResult

import org.json.JSONArray
import org.json.JSONObject

class WriteExceptionAction(platform: PluginPlatform) : UpPluginAction() , InvokeResult {

    companion object {
        const val ACTION = "writeExceptionForCrashLog"

        const val EXCEPTION_NAME = "name"
        const val EXCEPTION_INFO = "reason"
        const val EXCEPTION_STACK = "stackTrace"

        const val MAX_STACK_SIZE = 500

    }

    init {
        setPluginPlatform(platform)
    }

    override fun getAction(): String {
        return ACTION
    }

    override fun execute(pluginUnid: String?, arguments: JSONObject?, activity: Activity?) {
        super.execute(pluginUnid, arguments, activity)

        try {
            val exceptionName = JsonUtil.optString(arguments, EXCEPTION_NAME)
            val exceptionInfo = JsonUtil.optString(arguments, EXCEPTION_INFO)
            // Name and reason are both required. If either is null or empty, the caller gets
            // 900003, and the raw arguments are echoed in the message.
            if (exceptionName.isNullOrEmpty()
                || exceptionInfo.isNullOrEmpty()
            ) {
                onResult(invokeIllegalArgumentError(arguments))
                return
            }

            val jsonArray = if (arguments != null && !arguments.has(EXCEPTION_STACK)) {
                JSONArray()
            } else {
                // If the stackTrace value is not a JSONArray, this cast fails, and the catch below
                // turns the error into a failure result.
                arguments?.get(EXCEPTION_STACK) as JSONArray
            }

            // An empty array gives null, so the report then carries no stack.
            val exceptionStack = transformToString(jsonArray)

            UpCrashManager
                .reportUserException(exceptionName, exceptionInfo, exceptionStack)

            onResult(invokeSuccessResult(null))

        } catch (e: Throwable) {
            Log.e("WriteExceptionAction", "写异常文件发生error: ${e.message}")
            onResult(invokeFailureResult(e.message))
        }

    }


}
