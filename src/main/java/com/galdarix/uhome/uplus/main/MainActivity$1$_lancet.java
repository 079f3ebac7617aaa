package com.galdarix.uhome.uplus.main;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Lancet proxy for Log.d calls inside the delayed callback. It behaves the same as
 * MainActivity$_lancet's debug proxy.
 */
class MainActivity$1$_lancet {
   @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg){
       
       // 不需要原始打印时，只交给hook日志处理
       if(!LogSysTool.isNeedOriginPrint(tag, msg)){
       	   LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
           return 0; 
       }
       
      
      return (int)Log.d(tag,msg);
   }
    
    private MainActivity$1$_lancet(){}
}
