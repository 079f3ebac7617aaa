/*
 * Routes info-level log calls. When LogSysTool.isNeedOriginPrint accepts the tag and message, it
 * forwards them to Log.i and returns that result; otherwise it writes "[tag]msg" to the hook
 * logger's info and returns 0. FloatingWindowView uses it for touch positions.
 */
package com.galdarix.uhome.uplus.debug.helper

import android.util.Log
import com.galdarix.uhome.uplog.hook.LogSysTool
import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

internal class FloatingWindowViewLancet private constructor() {
    companion object {
        @JvmStatic
        @Proxy("i") // Specify the injected method
        @TargetClass("android.util.Log") // Scan and insert into the specified class
        fun com_galdarix_uhome_uplog_hook_LogSysTool_info(tag: String, msg: String): Int {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.i(tag, msg)
            } else {
                LogSysTool.UpHookLogger.logger().info("[$tag]$msg")
            }
            return 0
        }
    }
}
