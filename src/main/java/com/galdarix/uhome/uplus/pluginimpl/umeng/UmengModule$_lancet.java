package com.galdarix.uhome.uplus.pluginimpl.umeng;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UmengModule$_lancet {
    private UmengModule$_lancet() {
    }

    /**
     * Stands in for Log.e. It prints through Android only when LogSysTool asks for it; otherwise
     * the message goes to the hook logger.
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]"
                + msg
        );
        // Returns 0 in place of the byte count Log.e would give.
        return 0;
    }
}
