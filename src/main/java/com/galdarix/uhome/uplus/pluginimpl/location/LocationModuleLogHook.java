/*
 * Sends error-level log lines either to the platform Log.e or to the uplog logger, as LogSysTool
 * decides for each call.
 */
package com.galdarix.uhome.uplus.pluginimpl.location;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 将 Log.e 转发到 uplog 日志，需要原始打印时仍调用 Log.e
 */
class LocationModuleLogHook {

    private LocationModuleLogHook() {}

    /**
     * Returns the result of Log.e when original printing is wanted; otherwise it writes "[tag]msg"
     * at uplog error level and returns 0.
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
