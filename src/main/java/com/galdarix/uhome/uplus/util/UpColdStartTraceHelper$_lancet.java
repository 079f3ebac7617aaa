package com.galdarix.uhome.uplus.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpColdStartTraceHelper$_lancet {
    private UpColdStartTraceHelper$_lancet() {
    }

    /**
     * Stands in for android.util.Log.d calls. Only messages LogSysTool selects go to logcat; the
     * rest go to the hook logger and return 0.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        int r = 0;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return r;
        }
    }
}
