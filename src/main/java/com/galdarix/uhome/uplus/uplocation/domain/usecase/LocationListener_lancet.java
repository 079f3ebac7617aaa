/*
 * Logging helpers for the location listener, marked as proxies for Log.d and Log.e. Each builds
 * "[tag]message", sends the raw tag and message to the Android log when LogSysTool asks for
 * original printing, and otherwise sends the marked text to the hook logger.
 */
package com.galdarix.uhome.uplus.uplocation.domain.usecase;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class LocationListener_lancet {
    private LocationListener_lancet() {
    }

    @Proxy("d")
    @TargetClass(value = "android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // The marked text is built before the check but is used only on the hook-logger path.
        String mark = "[" + tag + "]" + msg;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug(mark);
        return 0;
    }

    @Proxy("e")
    @TargetClass(value = "android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        // Same rule as the debug helper, at error level.
        String mark = "[" + tag + "]" + msg;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error(mark);
        return 0;
    }

}
