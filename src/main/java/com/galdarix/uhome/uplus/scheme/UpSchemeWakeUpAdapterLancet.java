/*
 * Provides a Lancet proxy for android.util.Log.d calls.
 */
package com.galdarix.uhome.uplus.scheme;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpSchemeWakeUpAdapterLancet {

    /**
     * Holds only the static hook, so it is never instantiated.
     */
    private UpSchemeWakeUpAdapterLancet() {
    }

    // Routes android.util.Log.d through the hook logger unless the original print is required
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int logDebugWithHook(String tag, String info) {
        // Passes through to the real Log.d when LogSysTool asks for the original print. Otherwise
        // it writes "[tag]info" to the hook logger and returns 0.
        if (LogSysTool.isNeedOriginPrint(tag, info)) {
            return android.util.Log.d(tag, info);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + info);
        return 0;
    }
}
