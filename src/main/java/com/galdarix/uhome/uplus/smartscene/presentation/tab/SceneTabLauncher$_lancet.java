package com.galdarix.uhome.uplus.smartscene.presentation.tab;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class SceneTabLauncher$_lancet {
    private SceneTabLauncher$_lancet() {
    }

    /**
     * Prints through Log.d when LogSysTool allows. Otherwise it sends the message to the hook
     * logger and returns 0.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg){
        if(LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag,msg);
        }else {
            // For tag "A" and msg "tab is null" this logs "[A]tab is null".
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        return 0;
    }
}
