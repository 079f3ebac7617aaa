/*
 * Routes error-level log calls. When LogSysTool.isNeedOriginPrint accepts the tag and message, it
 * forwards them to Log.e and returns that result; otherwise it writes "[tag]msg" to the hook
 * logger at error level and returns 0.
 */
package com.galdarix.uhome.uplus.debug.helper

import android.util.Log
import com.galdarix.uhome.uplog.hook.LogSysTool
import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

internal class FloatingWindowHelperLancet private constructor() {
    companion object {
        @JvmStatic
        @Proxy("e") // Specify the injected method
        @TargetClass("android.util.Log") // Scan and insert into the specified class
        fun com_galdarix_uhome_uplog_hook_LogSysTool_error(tag: String, msg: String): Int {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg)
            } else {
                LogSysTool.UpHookLogger.logger().error("[$tag]$msg")
            }
            return 0
        }
    }
}
