/*
 * Debug log routing used by the domain event handler in UserDomainPlugin. It prints through Log.d
 * when LogSysTool requires the original print, and otherwise goes to UpHookLogger with a "[tag]"
 * prefix.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.userdomain;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UserDomainPluginListenerLancet {
    private UserDomainPluginListenerLancet() {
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
}
