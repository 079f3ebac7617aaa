/*
 * Lancet proxy for android.util.Log.d calls: prints through Log.d when LogSysTool asks for
 * original output, otherwise sends "[tag]msg" to the hook logger.
 */
package com.galdarix.uhome.uplus.ipc.pluginserver;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class ChannelBinderLogProxy {
    private ChannelBinderLogProxy() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(final String tag, final String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("" + "[" + tag + "]" + msg);
        // Zero stands in for Log.d's byte count when the message went to the hook logger.
        return 0;
    }
}
