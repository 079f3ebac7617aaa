package com.galdarix.uhome.uplus.features.config

import android.util.Log
import com.galdarix.uhome.uplog.hook.LogSysTool
import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

/**
 * Routes Log.d calls to the uplog logger unless the original print is needed.
 */
object FunctionToggleModleObserverLancet {

    @Proxy("d")
    @TargetClass(value = "android.util.Log")
    @JvmStatic
    fun debug(tag: String,
            msg: String): Int {
        // Returns Log.d's result when the original print is needed; otherwise logs "[tag]msg",
        // e.g. "[FunctionToggleModle]x", and returns 0.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg)
        } else {
            LogSysTool.UpHookLogger.logger().debug("[$tag]$msg")
            return 0
        }
    }

}
