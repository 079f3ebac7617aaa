package com.galdarix.ai.uaikit.audio;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class AudioRecordHolder$_lancet {
    private AudioRecordHolder$_lancet() {
    }

    /**
     * Stands in for Log.d here. It prints through Log only when LogSysTool requires it, otherwise
     * through its hook logger.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
