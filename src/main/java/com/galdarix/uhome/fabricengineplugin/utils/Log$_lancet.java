package com.galdarix.uhome.fabricengineplugin.utils;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class Log$_lancet {

    private Log$_lancet() {
    }

    // Stands in for android.util.Log.d
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // Only the origin-print path returns the platform's result; the hook-logger path always
        // returns 0.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.originalDebug(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        return 0;
    }
}
