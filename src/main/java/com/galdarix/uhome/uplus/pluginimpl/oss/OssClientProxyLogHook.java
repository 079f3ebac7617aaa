/*
 * Sends an error message to android.util.Log.e, or, when LogSysTool.isNeedOriginPrint declines, to
 * the hook logger as "[tag]msg" with a result of 0; it is marked as a Lancet proxy for Log.e.
 */
package com.galdarix.uhome.uplus.pluginimpl.oss;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class OssClientProxyLogHook {
    private OssClientProxyLogHook() {}

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("["+tag+"]"+msg);
            return 0;
        }

    }
}
