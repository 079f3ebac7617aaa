package com.galdarix.uhome.cam.utils;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class Files$_lancet {
    private Files$_lancet() {
    }

    /**
     * Lancet sends Log.e calls here, and the real Log.e runs only when isNeedOriginPrint allows
     * it.
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String str) {
        if (LogSysTool.isNeedOriginPrint(tag, str)) {
            return Log.e(tag, str);
        }
        // Otherwise the text goes to the hook logger as "[tag]message" and 0 is returned.
        LogSysTool.UpHookLogger.logger().error("["+tag+"]"+str);
        return 0;
    }

    /**
     * Log.i calls are routed the same way.
     */
    @Proxy("i")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String str) {
        if (LogSysTool.isNeedOriginPrint(tag, str)) {
            return Log.i(tag, str);
        }
        LogSysTool.UpHookLogger.logger().info("["+tag+"]"+str);
        return 0;
    }
}
