package com.galdarix.uhome.uplus.inviteuser.data;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class FillActOrChaCodeService$_lancet {
    /**
     * Replaces android.util.Log.d calls in this class. The original is called only when LogSysTool
     * allows it; otherwise the message goes to the hook logger and 0 is returned.
     */
    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if(LogSysTool.isNeedOriginPrint(tag,msg)){
            return android.util.Log.d(tag,msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
    private FillActOrChaCodeService$_lancet() {
    }
}
