/*
 * Lancet proxies for the v, d, i, w and e calls of android.util.Log that take a tag and a message.
 * Each one first asks LogSysTool.isNeedOriginPrint. When that is true, it calls the platform
 * method and returns that method's result. Otherwise it sends "[tag]msg" to the matching level of
 * LogSysTool.UpHookLogger and returns 0. AndroidLogger also calls these methods directly.
 */
package com.realsil.sdk.core.log;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class AndroidLoggerHook {

    /**
     * No instances are made; every member is a static hook.
     */
    private AndroidLoggerHook() {
    }

    @TargetClass("android.util.Log")
    @Proxy("v")
    static int traceHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.v(tag, msg);
        }
        // The tag is bracketed in front of the message, so tag "Mesh" with message "ok" becomes
        // "[Mesh]ok".
        LogSysTool.UpHookLogger.logger().trace("[" + tag + "]" + msg);
        // Log.v returns the number of bytes written to the system log, and 0 here means nothing
        // was written there.
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int debugHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("i")
    static int infoHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("w")
    static int warnHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int errorHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }

}
