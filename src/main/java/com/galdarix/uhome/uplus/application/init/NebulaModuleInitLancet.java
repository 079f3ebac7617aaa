/*
 * Redirects the app's two-argument Log.w and Log.e calls into these static methods through the
 * Proxy and TargetClass annotations. Each message either goes to the platform log or, when
 * LogSysTool says it should not, to the hook logger, prefixed with the tag in brackets.
 */
package com.galdarix.uhome.uplus.application.init;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class NebulaModuleInitLancet {

    private NebulaModuleInitLancet() {

    }

    @Proxy("w")
    @TargetClass("android.util.Log")
    static int warn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
            // Returns 0 because no bytes were written to the platform log on this path.
            return 0;
        }
    }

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
