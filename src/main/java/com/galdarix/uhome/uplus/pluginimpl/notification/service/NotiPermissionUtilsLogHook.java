/*
 * Sends info-level log lines either to Log.i or to the uplog logger, as LogSysTool decides for
 * each tag and message.
 */
package com.galdarix.uhome.uplus.pluginimpl.notification.service;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 将 Log.i 转发到 uplog 日志，需要原始打印时仍调用 Log.i
 */
class NotiPermissionUtilsLogHook {

    private NotiPermissionUtilsLogHook() {}

    /**
     * Returns the result of Log.i for original printing; otherwise it writes "[tag]msg" at uplog
     * info level and returns 0.
     */
    @Proxy("i")
    @TargetClass("android.util.Log")
    static int info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        }
    }
}
