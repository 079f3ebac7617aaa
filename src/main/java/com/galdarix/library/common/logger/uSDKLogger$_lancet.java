package com.galdarix.library.common.logger;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Lancet hooks that route android.util.Log calls to LogSysTool
 */
class uSDKLogger$_lancet {
    private uSDKLogger$_lancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String subject) {
        // When LogSysTool asks for the original output, the call goes to android.util.Log and its
        // return value is passed back.
        if (LogSysTool.isNeedOriginPrint(tag, subject)) {
            return Log.d(tag, subject);
        } else {
            // Otherwise the tag is folded into the text as "[tag]" for the hook logger, and 0 is
            // returned in place of a byte count.
            LogSysTool.UpHookLogger logger = LogSysTool.UpHookLogger.logger();
            logger.debug("[" + tag + "]" + subject);
        }
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String subject) {
        if (LogSysTool.isNeedOriginPrint(tag, subject)) {
            return Log.e(tag, subject);
        } else {
            LogSysTool.UpHookLogger logger = LogSysTool.UpHookLogger.logger();
            logger.error("[" + tag + "]" + subject);
        }
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("i")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String subject) {
        if (LogSysTool.isNeedOriginPrint(tag, subject)) {
            return Log.i(tag, subject);
        } else {
            LogSysTool.UpHookLogger logger = LogSysTool.UpHookLogger.logger();
            logger.info("[" + tag + "]" + subject);
        }
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("v")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_trace(String tag, String subject) {
        // Verbose calls map onto the hook logger's trace level.
        if (LogSysTool.isNeedOriginPrint(tag, subject)) {
            return Log.v(tag, subject);
        } else {
            LogSysTool.UpHookLogger logger = LogSysTool.UpHookLogger.logger();
            logger.trace("[" + tag + "]" + subject);
        }
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("w")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String subject) {
        if (LogSysTool.isNeedOriginPrint(tag, subject)) {
            return Log.w(tag, subject);
        } else {
            LogSysTool.UpHookLogger logger = LogSysTool.UpHookLogger.logger();
            logger.warn("[" + tag + "]" + subject);
        }
        return 0;
    }

}
