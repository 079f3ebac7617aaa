/*
 * Lancet proxy for android.util.Log.d calls. It prints through the platform log when LogSysTool
 * asks for original printing. Otherwise it sends the message, with the tag in brackets, to the
 * hook logger.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

 class UsdkPluginLogLancet {
    private UsdkPluginLogLancet() {}
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int logDebug(String tag, String msg){
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]"  + msg);
        // Returns 0 when nothing went through Log.d, in place of Log.d's own return value.
        return 0;
    }
}
