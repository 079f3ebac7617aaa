package com.galdarix.uhome.uplus.hook;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 将 Log.e 转交给 LogSysTool
 */
class MpaasBugFixLancet {

    /**
     * Holds only a static method.
     */
    private MpaasBugFixLancet() {
    }

    /**
     * Prints through Log.e when LogSysTool asks for the original output, else logs through UpHookLogger.
     *
     * @param tag tag
     * @param msg msg
     * @return result of Log.e, or 0 when logged through UpHookLogger
     */
    @TargetClass("android.util.Log")
    @Proxy("e")
    static int logError(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            // For example, tag "A" and msg "b" are logged as "[A]b".
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
