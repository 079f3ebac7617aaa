package com.galdarix.uhome.uplus.uplocation.domain.usecase;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class GetLocationInfo$_lancet {
    private GetLocationInfo$_lancet() {
    }

    /**
     * For example, tag "UpLocation" with msg "destroyLocation" becomes
     * "[UpLocation]destroyLocation" in the hook logger. The result is 0 unless Log.d is used.
     */
    @Proxy("d")
    @TargetClass(value = "android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        String mark = "[" + tag + "]" + msg;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug(mark);
        return 0;
    }

    /**
     * Error level counterpart: Log.e or the logger's error level, returning 0 when the logger is
     * used.
     */
    @Proxy("e")
    @TargetClass(value = "android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        String mark = "[" + tag + "]" + msg;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error(mark);
        return 0;
    }

}
