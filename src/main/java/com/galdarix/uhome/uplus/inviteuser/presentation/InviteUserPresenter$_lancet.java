package com.galdarix.uhome.uplus.inviteuser.presentation;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class InviteUserPresenter$_lancet {
    private InviteUserPresenter$_lancet() {
    }

    /**
     * Proxies Log.e. It prints through Log only when LogSysTool asks for it; otherwise it sends
     * "[tag]msg" to the hook logger and returns 0.
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }
}
