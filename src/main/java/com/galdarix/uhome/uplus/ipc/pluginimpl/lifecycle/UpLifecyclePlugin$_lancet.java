package com.galdarix.uhome.uplus.ipc.pluginimpl.lifecycle;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Stands in for Log.e and Log.d. Each uses the original Log call when LogSysTool.isNeedOriginPrint
 * says so, and otherwise logs "[tag]msg" at the matching level on the hook logger.
 */
class UpLifecyclePlugin$_lancet {
    private UpLifecyclePlugin$_lancet() {
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            // This path returns 0 instead of the count that Log.e returns.
            return 0;
        }

    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
