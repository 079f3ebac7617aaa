package com.galdarix.uhome.uplus.application.screenloadinit;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class ScreenLoadLifecycle$_lancet {

    private ScreenLoadLifecycle$_lancet() {
    }

    /**
     * Takes the place of android.util.Log.d as the annotations declare. It prints to logcat only
     * when LogSysTool allows; otherwise it sends "[tag]msg" to the hook logger and returns 0.
     */
    @Proxy("d")
    @TargetClass(value = "android.util.Log")
    static int d(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        return 0;
    }
}
