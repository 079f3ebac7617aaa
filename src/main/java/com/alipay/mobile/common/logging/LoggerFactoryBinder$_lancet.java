/*
 * Routes two-argument debug and error log calls either to the platform Log or to a redirect
 * logger, as LogSysTool.isNeedOriginPrint decides for each tag and message. Redirected messages
 * keep their tag as a bracketed prefix and return 0 instead of the platform call's result.
 */
package com.alipay.mobile.common.logging;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

import android.util.Log;

class LoggerFactoryBinder$_lancet {

    /**
     * The private constructor keeps this a holder of static helpers only.
     */
    private LoggerFactoryBinder$_lancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            // 原样打印
            return Log.d(tag, msg);
        } else {
            // 重定向
            // 为了使日志尽可能不变，在这里加上tag
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            // 原样打印
            return Log.e(tag, msg);
        } else {
            // 重定向
            // 为了使日志尽可能不变，在这里加上tag
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
