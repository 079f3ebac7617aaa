package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class OpenInstallUtils$_lancet {

    private OpenInstallUtils$_lancet() {}

    // 拦截 android.util.Log.d，需要时走系统日志，否则转给 UpHookLogger
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg){
        if(LogSysTool.isNeedOriginPrint(tag,msg)){
            return android.util.Log.d(tag, msg);
        }else{
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        return 0;
    }



    // 拦截 android.util.Log.e，需要时走系统日志，否则转给 UpHookLogger
    @Proxy("e")
    @TargetClass(value="android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg){
        if(LogSysTool.isNeedOriginPrint(tag,msg)){
            return android.util.Log.e(tag, msg);
        }else{
            LogSysTool.UpHookLogger.logger().error("["+tag+"]"+msg);
        }
        return 0;
    }
}
