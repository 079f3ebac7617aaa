/*
 * Debug-log helper for the geocode listener, marked as a proxy for android.util.Log.d. A tag and
 * message go to Log.d when LogSysTool asks for original printing; otherwise they go to the hook
 * logger as "[tag]message".
 */
package com.galdarix.uhome.uplus.uplocation.domain.usecase;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class GeocodeListener_lancet {
    private GeocodeListener_lancet() {
    }

    @Proxy("d")
    @TargetClass(value = "android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        String mark = "[" + tag + "]" + msg;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug(mark);
        // The hook-logger path always returns 0 instead of Log.d's own return value.
        return 0;
    }

}
