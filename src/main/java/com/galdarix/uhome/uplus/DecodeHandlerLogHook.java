/*
 * Sends a warning either to Log.w or to the shared hook logger, chosen per message by
 * LogSysTool.isNeedOriginPrint. The Lancet annotations mark warn as a proxy for Log.w.
 */
package com.galdarix.uhome.uplus;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class DecodeHandlerLogHook {

    @SuppressWarnings("unused")
    private DecodeHandlerLogHook() {}

    @Proxy("w")
    @TargetClass("android.util.Log")
    static int warn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
            // Returns 0 when the message goes to the hook logger instead of Log.
            return 0;
        }
    }
}
