package com.galdarix.uhome.uplus.baseInit;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Takes the place of android.util.Log e and i as the annotations declare. Each prints to logcat
 * only when LogSysTool.isNeedOriginPrint allows; otherwise it sends "[tag]msg" to the hook logger
 * at the same level and returns 0.
 */
class UPInitKitInjection$_lancet {

    private UPInitKitInjection$_lancet() {
    }

    @Proxy("e")
    @TargetClass(value = "android.util.Log")
    static int e(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        }
        return 0;
    }

    @Proxy("i")
    @TargetClass(value = "android.util.Log")
    static int i(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.i(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        }
        return 0;
    }
}
