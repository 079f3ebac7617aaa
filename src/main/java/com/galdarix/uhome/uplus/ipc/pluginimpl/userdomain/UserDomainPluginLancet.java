/*
 * Debug and error log routing used by UserDomainPlugin's own methods. Each one asks LogSysTool
 * whether to print through android.util.Log as usual. Otherwise it sends "[tag]msg" to
 * UpHookLogger at the same level and returns 0.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.userdomain;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UserDomainPluginLancet {
    private UserDomainPluginLancet() {
    }

    @Proxy(value = "d")
    @TargetClass(value = "android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

    /**
     * Same routing as the debug method, but at error level; it reports failures caught while
     * unregistering a listener.
     */
    @Proxy(value = "e")
    @TargetClass(value = "android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
