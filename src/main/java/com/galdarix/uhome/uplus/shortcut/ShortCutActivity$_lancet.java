package com.galdarix.uhome.uplus.shortcut;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class ShortCutActivity$_lancet {
    private ShortCutActivity$_lancet() {
    }

    /**
     * Routes debug logs. When LogSysTool asks for origin printing they go to android.util.Log;
     * otherwise they go to the uplog hook logger and 0 is returned.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
