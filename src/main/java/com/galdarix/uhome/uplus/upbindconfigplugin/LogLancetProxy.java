/*
 * Replaces calls to android.util.Log.d through a Lancet proxy. When LogSysTool allows it, the
 * original call runs and its result is returned; otherwise the message goes to the hook logger and
 * 0 is returned.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class LogLancetProxy {

    private LogLancetProxy() {

    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int d(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        return 0;
    }
}
