/*
 * Handles debug logging for the welcome screen. Its annotations mark it as a proxy for
 * android.util.Log.d, and LogSysTool decides whether each message goes to the platform log or to
 * the hooked logger.
 */
package com.galdarix.uhome.uplus.cms.presentation.welcome.presentation;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class WelcomeActivityLogHook {

    private WelcomeActivityLogHook() {
    }

    @Proxy("d")
    @TargetClass(value = "android.util.Log")
    static int debugLog(String tag, String msg) {
        // If original printing is wanted, the result of Log.d is returned. Otherwise tag
        // "Init-Wel" and message "enterUplus" are sent as "[Init-Wel]enterUplus" and 0 is
        // returned.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

}
