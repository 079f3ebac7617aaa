/*
 * Sends debug messages either to android.util.Log.d or to the hook logger, as
 * LogSysTool.isNeedOriginPrint decides. The Lancet annotations mark debugLog as a proxy for Log.d
 * calls, and the receiver also calls it directly.
 */
package com.galdarix.uhome.uplus.broadcast;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpLaunchTimeReportReceiverLancet {

    private UpLaunchTimeReportReceiverLancet() {
    }

    // Prints through android.util.Log only when required, otherwise routes to the hook logger.
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debugLog(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            // Returns 0 because nothing is written through android.util.Log on this path.
            return 0;
        }
    }
}
