package com.galdarix.uhome.uplus.features.upverification;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UplusVerificationConfig$_lancet {
    private UplusVerificationConfig$_lancet() {}

    /**
     * This stands in for Log.d. It prints through Log.d only when LogSysTool asks for the original
     * output. Otherwise it sends the message, prefixed with the bracketed tag, to the UpHookLogger
     * and returns 0.
     */
    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
