/*
 * Sends an info message either to Log.i or to the shared hook logger, chosen per message by
 * LogSysTool.isNeedOriginPrint. The Lancet annotations mark info as a proxy for Log.i.
 */
package com.galdarix.uhome.uplus.application;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class DebugServiceProviderLogHook {

    @SuppressWarnings("unused")
    private DebugServiceProviderLogHook() {}

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            // Returns 0 when the message goes to the hook logger instead of Log.
            return 0;
        }
    }
}
