/*
 * Routes the retry-count debug message the same way as the helper's other debug proxy: Log.d when
 * LogSysTool.isNeedOriginPrint allows it, otherwise the UpHook logger's debug level with the tag
 * bracketed in front, returning 0.
 */
package com.galdarix.uhome.uplus.smartscene.h5;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class SceneNfcExecuteHelperRetryLogProxy {
    private SceneNfcExecuteHelperRetryLogProxy() {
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
        return 0;
    }
}
