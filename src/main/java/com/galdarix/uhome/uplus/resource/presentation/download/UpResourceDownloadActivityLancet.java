/*
 * Lancet proxy for android.util.Log.w(tag, msg) calls: it runs the original only when LogSysTool
 * asks for native printing, otherwise sends a tagged warning to the hook logger and returns 0.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpResourceDownloadActivityLancet {

    private UpResourceDownloadActivityLancet() {

    }

    @Proxy("w")
    @TargetClass(value = "android.util.Log")
    static int logWarn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return (int) Origin.call();
        }
        LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
        return 0;
    }
}
