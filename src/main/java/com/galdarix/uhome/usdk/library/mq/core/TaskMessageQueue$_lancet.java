package com.galdarix.uhome.usdk.library.mq.core;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class TaskMessageQueue$_lancet {
    private TaskMessageQueue$_lancet() {
    }

    /**
     * Proxy for Log.d. It prints to logcat only when LogSysTool asks for that; otherwise it goes
     * to the hook logger and returns 0.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int logDebug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
