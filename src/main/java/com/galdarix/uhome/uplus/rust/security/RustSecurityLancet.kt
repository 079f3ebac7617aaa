/*
 * Routes this module's debug and warning logs through LogSysTool. Messages that LogSysTool flags
 * for original printing go to android.util.Log. All others go to UpHookLogger with the tag in
 * brackets.
 */
package com.galdarix.uhome.uplus.rust.security

import android.util.Log
import com.galdarix.uhome.uplog.hook.LogSysTool
import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

internal object RustSecurityLancet {

    // 需要原样输出时走系统 Log，否则交给 UpHookLogger
    @JvmStatic
    @Proxy("d")
    @TargetClass("android.util.Log")
    fun com_galdarix_uhome_uplog_hook_LogSysTool_debug(tag: String, msg: String): Int {
        return if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            Log.d(tag, msg)
        } else {
            // For example, tag RustSecurity and msg x become "[RustSecurity]x". The method then
            // returns 0, since no Log call produced a count.
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg)
            0
        }
    }

    @JvmStatic
    @Proxy("w")
    @TargetClass("android.util.Log")
    fun com_galdarix_uhome_uplog_hook_LogSysTool_warn(tag: String, msg: String): Int {
        return if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            Log.w(tag, msg)
        } else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg)
            0
        }
    }

}
