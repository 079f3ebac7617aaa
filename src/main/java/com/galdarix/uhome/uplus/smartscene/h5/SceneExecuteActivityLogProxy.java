/*
 * Routes an info-level message either to android.util.Log.i, when LogSysTool.isNeedOriginPrint
 * allows it, or to the UpHook logger as "[tag]message" with a return of 0; the Lancet annotations
 * name Log.i as the call it stands in for.
 */
package com.galdarix.uhome.uplus.smartscene.h5;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class SceneExecuteActivityLogProxy {

    private SceneExecuteActivityLogProxy() {
    }

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int logInfo(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            String formatMsg = "[" + tag + "]" + msg;
            LogSysTool.UpHookLogger.logger().info(formatMsg);
        }
        return 0;
    }
}
