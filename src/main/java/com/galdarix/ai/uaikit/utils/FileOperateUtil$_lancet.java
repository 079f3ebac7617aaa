package com.galdarix.ai.uaikit.utils;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class FileOperateUtil$_lancet {
    private FileOperateUtil$_lancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String text) {
        // When LogSysTool asks for the original print, the call goes to android.util.Log and
        // returns its result. Otherwise it goes to the hook logger as "[tag]text" and returns 0.
        if (LogSysTool.isNeedOriginPrint(tag, text)) {
            return Log.d(tag, text);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + text);
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String text) {
        if (LogSysTool.isNeedOriginPrint(tag, text)) {
            return Log.e(tag, text);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + text);
            return 0;
        }
    }
}
