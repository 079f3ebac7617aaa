/*
 * Two static log proxies for the permission plugin, one for debug and one for error. Each writes
 * through android.util.Log when LogSysTool.isNeedOriginPrint allows it, and otherwise sends
 * "[tag]msg" to the hook logger. The Lancet annotations mark them as proxies for Log.d and Log.e,
 * and the plugin also calls them directly.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.permission;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

@SuppressWarnings("unused")
class UpPermissionPluginLancet {

    private UpPermissionPluginLancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag,String msg){
        // When original printing is allowed the method returns Log.d's result. Otherwise it logs
        // at debug level and returns 0.
        if (LogSysTool.isNeedOriginPrint(tag,msg)){
            return Log.d(tag,msg);
        }else {
            LogSysTool.UpHookLogger.logger().debug( "[" + tag + "]" + msg);
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag,String msg){
        // Same routing as the debug proxy, but it writes at error level to both Log.e and the hook
        // logger.
        if (LogSysTool.isNeedOriginPrint(tag,msg)){
            return Log.e(tag,msg);
        }else {
            LogSysTool.UpHookLogger.logger().error( "[" + tag + "]" + msg);
            return 0;
        }
    }

}
