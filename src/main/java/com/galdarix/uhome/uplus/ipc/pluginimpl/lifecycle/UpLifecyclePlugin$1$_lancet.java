package com.galdarix.uhome.uplus.ipc.pluginimpl.lifecycle;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Stands in for Log.i. It prints through Log.i when LogSysTool asks for it; otherwise it sends
 * "[tag]msg" to the hook logger, e.g. "[gx--]onReceive..", and returns 0.
 */
class UpLifecyclePlugin$1$_lancet {
    private UpLifecyclePlugin$1$_lancet() {
    }

    /**
     * 对android.util.Log的i方法进行Hook
     */
    @Proxy("i")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        }
    }
}
