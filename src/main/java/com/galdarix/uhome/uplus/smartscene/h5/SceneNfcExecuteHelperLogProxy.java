/*
 * Routes debug and error messages to android.util.Log.d or Log.e when LogSysTool.isNeedOriginPrint
 * allows it. Otherwise they go to the UpHook logger at the same level as "[tag]message". The
 * Lancet annotations name the Log method each one stands in for.
 */
package com.galdarix.uhome.uplus.smartscene.h5;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class SceneNfcExecuteHelperLogProxy {
    private SceneNfcExecuteHelperLogProxy() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            String formatMsg = "[" + tag + "]" + msg;
            LogSysTool.UpHookLogger.logger().debug(formatMsg);
        }
        // 0 is returned when the message goes to the UpHook logger, since no Log call supplies a
        // value there.
        return 0;
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            String formatMsg = "[" + tag + "]" + msg;
            LogSysTool.UpHookLogger.logger().error(formatMsg);
        }
        return 0;
    }
}
