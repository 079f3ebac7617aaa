/*
 * Proxies calls to android.util.Log.i. When LogSysTool asks for the original output it calls
 * Log.i; otherwise it writes [tag]msg to the UpHook logger, for example
 * [UPCrashUploadConfig]followed by the message, and returns 0.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 将 Log.i 转发到 UpLog，必要时仍走系统输出
 */
class UPCrashUploadConfigLancet {

    private UPCrashUploadConfigLancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("i")
    static int logInfo(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag,msg)){
            return Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("["+tag+"]"+msg);
        return 0;
    }
}
