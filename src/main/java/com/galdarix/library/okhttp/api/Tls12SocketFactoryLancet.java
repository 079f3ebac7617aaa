/*
 * Replaces android.util.Log.i calls, as marked by the Lancet proxy annotations. Unless
 * LogSysTool.isNeedOriginPrint allows the original print, the message goes to UpHookLogger
 * prefixed with the bracketed tag and 0 is returned; otherwise Log.i runs.
 */
package com.galdarix.library.okhttp.api;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class Tls12SocketFactoryLancet {

    private Tls12SocketFactoryLancet() {
    }

    /**
     * hook Log.i => LogSysTool.UpHookLogger
     */
    @Proxy("i")
    @TargetClass(value = "android.util.Log")
    static int logInfo(String tag, String msg) {
        if (!LogSysTool.isNeedOriginPrint(tag, msg)) {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        } else {
            return Log.i(tag, msg);
        }
        return 0;
    }
}
