package com.galdarix.library.common.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class ListUtil$_lancet {
    private ListUtil$_lancet() {
    }

    /**
     * Replaces calls to {@link Log#w(String, String)}.
     */
    @Proxy("w")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
        boolean isNeedOriginPrint = LogSysTool.isNeedOriginPrint(tag, msg);
        if (isNeedOriginPrint) {
            int result = Log.w(tag, msg);
            return result;
        } else {
            // 日志转储
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
            return 0;
        }
    }
}
