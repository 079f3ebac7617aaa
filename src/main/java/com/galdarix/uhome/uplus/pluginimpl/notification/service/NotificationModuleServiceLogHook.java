/*
 * Sends the service's debug log lines either to Log.d or to the uplog debug logger, as LogSysTool
 * decides for each tag and message.
 */
package com.galdarix.uhome.uplus.pluginimpl.notification.service;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 将 Log.d 转发到 uplog 日志，需要原始打印时仍调用 Log.d
 */
class NotificationModuleServiceLogHook {

    private NotificationModuleServiceLogHook() {}

    /**
     * Returns the result of Log.d for original printing; otherwise it logs "[tag]msg" at uplog
     * debug level and returns 0.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
