/*
 * Intercepts android.util.Log.d and Log.i calls through Lancet proxy hooks. Each call either goes
 * to the platform logger and returns its result, or goes to the upload logger with the tag in
 * brackets and returns 0; LogSysTool.isNeedOriginPrint decides which.
 */
package com.galdarix.uhome.uplus.xiaou;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * @description:消化android.util.Log日志
 */
class FloatLogProxy {

    private FloatLogProxy() {
    }

    /**
     * android.util.Log 消化 debug
     */
    @TargetClass("android.util.Log")
    @Proxy("d")
    static int logDebug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.d(tag, msg);
        }
        // For tag Net and message ok, the redirected line reads [Net]ok.
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }

    /**
     * android.util.Log 消化 info
     */
    @TargetClass("android.util.Log")
    @Proxy("i")
    static int logInfo(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        return 0;
    }
}
