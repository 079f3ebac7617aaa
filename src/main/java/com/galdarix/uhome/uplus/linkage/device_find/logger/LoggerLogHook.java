package com.galdarix.uhome.uplus.linkage.device_find.logger;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Routes the logger's android.util.Log calls to the uplog hook logger
 * unless the original print is required.
 */
class LoggerLogHook {
    private LoggerLogHook() {
    }

    /**
     * Proxy Log.d call
     */
    @Proxy("d")
    @TargetClass(value = "android.util.Log")
    static int debug(String tag, String msg) {
        // If LogSysTool asks for the original print, the message goes to android.util.Log and that
        // result is returned. Otherwise the hook logger gets "[tag]msg" and 0 is returned.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            //原有操作不做改变
            return (int) Log.d(tag, msg);
        }
        //特殊tag调试日志，封装接口
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }

    /**
     * Proxy Log.e call
     */
    @Proxy("e")
    @TargetClass(value = "android.util.Log")
    static int error(String tag, String msg) {
        // Same routing as debug, at error level.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            //原有操作不做改变
            return (int) Log.e(tag, msg);
        }
        //特殊tag错误日志，封装接口
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }
}
