package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Lancet proxies that route android.util.Log d and e calls to the uplog logger.
 */
class UpFlutterMainActivity$_lancet {

    private UpFlutterMainActivity$_lancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // When original printing is wanted, the real Log call runs and its result is returned.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            StringBuilder builder = new StringBuilder();
            // Otherwise the message goes to the hook logger as "[tag]msg", and 0 is returned.
            builder.append("[").append(tag).append("]").append(msg);
            LogSysTool.UpHookLogger.logger().debug(builder.toString());
        }
        return 0;
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(tag).append("]").append(msg);
            LogSysTool.UpHookLogger.logger().error(builder.toString());
        }
        return 0;
    }

}
