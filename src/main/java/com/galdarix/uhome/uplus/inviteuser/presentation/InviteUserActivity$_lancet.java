package com.galdarix.uhome.uplus.inviteuser.presentation;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class InviteUserActivity$_lancet {
    private InviteUserActivity$_lancet() {
    }

    /**
     * Proxies Log.d. It prints through Log only when LogSysTool asks for it; otherwise it sends
     * "[tag]msg" to the hook logger and returns 0.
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
