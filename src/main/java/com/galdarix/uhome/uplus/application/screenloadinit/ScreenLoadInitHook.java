/*
 * Lancet proxies replace calls to android.util.Log.d and Log.e, and LogSysTool decides for each
 * call whether it reaches the platform log or the hook logger.
 */
package com.galdarix.uhome.uplus.application.screenloadinit;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class ScreenLoadInitHook {
    private ScreenLoadInitHook() {
        //no instance
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int logDebug(String tag, String msg) {
        // Returns Log.d's result when printed natively; a redirected message gets its tag in
        // brackets and returns 0.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }

}
