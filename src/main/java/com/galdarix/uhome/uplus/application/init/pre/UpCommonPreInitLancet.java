/*
 * Lancet proxy for android.util.Log.d that UpCommonPreInit also calls directly. LogSysTool decides
 * between the system log and UpHookLogger, and the UpHookLogger path returns 0.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpCommonPreInitLancet {

    private UpCommonPreInitLancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int logDebug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

}
