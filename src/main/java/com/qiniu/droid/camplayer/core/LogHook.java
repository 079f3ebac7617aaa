/*
 * Routes info and error log calls either to android.util.Log or to LogSysTool's hook logger. When
 * LogSysTool says the original print is needed, the message goes to Log unchanged; otherwise it
 * becomes "[tag]msg", goes to the hook logger, and 0 is returned. The Proxy and TargetClass
 * annotations aim these methods at Log's i and e.
 */
package com.qiniu.droid.camplayer.core;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class LogHook {

    private LogHook() {

    }

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int logInfo(String tag, String msg) {
        // 判断是否需要原本的log打印
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            String logMsg = "[" + tag + "]" + msg;
            LogSysTool.UpHookLogger.logger().info(logMsg);
            return 0;
        }
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            String logMsg = "[" + tag + "]" + msg;
            LogSysTool.UpHookLogger.logger().error(logMsg);
            return 0;
        }
    }
}
