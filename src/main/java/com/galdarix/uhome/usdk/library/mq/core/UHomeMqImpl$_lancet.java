package com.galdarix.uhome.usdk.library.mq.core;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

@SuppressWarnings("ALL")
class UHomeMqImpl$_lancet {
    private UHomeMqImpl$_lancet() {}

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // Prints through Log.d and returns its result when LogSysTool asks for it. Otherwise it
        // writes "[tag]msg" to the hooked logger and returns 0.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
