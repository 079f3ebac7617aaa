package com.galdarix.uhome.uplus.baseInit.config;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Lancet proxy that stands in for android.util.Log.d calls in UPUserDomianConfig.
 */
class UPUserDomianConfig$_lancet {
    private UPUserDomianConfig$_lancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // Only when LogSysTool asks for original printing does the message reach logcat. Otherwise
        // it goes to the hook logger as "[tag]msg" and 0 is returned instead of the byte count
        // Log.d gives.
        if(LogSysTool.isNeedOriginPrint(tag, msg)) {
            int result = Log.d(tag, msg);
            return result;
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
