/*
 * Routes the info and warn log calls of InjectAegisJs through LogSysTool. Each helper either
 * forwards to the platform Log method or writes to the hook logger with the tag put in front of
 * the message. The Proxy and TargetClass annotations mark the helpers as replacements for Log.i
 * and Log.w.
 */
package com.galdarix.uhome.uplus.hainer.utils

import android.util.Log
import com.galdarix.uhome.uplog.hook.LogSysTool
import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

internal class InjectAegisJs_lancet private constructor() {
    companion object {
        @JvmStatic
        @Proxy("i")
        @TargetClass("android.util.Log")
        fun com_galdarix_uhome_uplog_hook_LogSysTool_info(tag: String, msg: String): Int {
            // LogSysTool.isNeedOriginPrint decides for each tag and message. When it returns true,
            // the value returned by Log is passed back.
            return if (LogSysTool.isNeedOriginPrint(tag,msg)) {
                Log.i(tag, msg)
            } else {
                LogSysTool.UpHookLogger.logger().info("[$tag]$msg")
                // Returns 0 when the message goes only to the hook logger. For example, tag
                // "Hainer" with msg "x" is logged as "[Hainer]x".
                0
            }
        }

        @JvmStatic
        @Proxy("w")
        @TargetClass("android.util.Log")
        fun com_galdarix_uhome_uplog_hook_LogSysTool_warn(tag: String, msg: String): Int {
            return if (LogSysTool.isNeedOriginPrint(tag,msg)) {
                Log.w(tag, msg)
            } else {
                LogSysTool.UpHookLogger.logger().warn("[$tag]$msg")
                0
            }
        }
    }
}
