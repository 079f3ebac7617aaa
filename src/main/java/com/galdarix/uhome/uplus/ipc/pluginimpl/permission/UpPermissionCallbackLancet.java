/*
 * Sends debug messages from the permission plugin's callbacks either to android.util.Log.d or to
 * the hook logger, as LogSysTool decides. The Lancet annotations mark the method as a proxy for
 * Log.d.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.permission;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

@SuppressWarnings("unused")
class UpPermissionCallbackLancet {

    private UpPermissionCallbackLancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag,String msg){
        // Otherwise it writes "[tag]msg" to the hook logger and returns 0. For example, tag "T"
        // with msg "hi" gives "[T]hi".
        if (LogSysTool.isNeedOriginPrint(tag,msg)){
            return Log.d(tag,msg);
        }else {
            LogSysTool.UpHookLogger.logger().debug( "[" + tag + "]" + msg);
            return 0;
        }
    }

}
