package com.galdarix.uhome.uplus.familymessage.presentation.myfamilyfloat;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class FamilyFloatActivity$_lancet {
    private FamilyFloatActivity$_lancet() {
    }

    /**
     * Replaces Log.d. It returns Log.d's result when printing directly, and 0 when the hook logger
     * handles the message.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // Print through android.util.Log only when LogSysTool asks for it, otherwise through the hook logger
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

    /**
     * Replaces Log.e, with the same return rule as the debug variant.
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        // Print through android.util.Log only when LogSysTool asks for it, otherwise through the hook logger
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
