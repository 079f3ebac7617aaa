package com.galdarix.uhome.uplus.main;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Lancet proxies for android.util.Log calls in MainActivity.
 */
class MainActivity$_lancet {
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
   
   /**
    * Same routing for Log.w, sent to the hook logger's warn level.
    */
   @Proxy("w")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg){
       
       // 不需要原始打印时，只交给hook日志处理
       if(!LogSysTool.isNeedOriginPrint(tag, msg)){
       	   LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
           return 0; 
       }
       
      
      return (int)Log.w(tag,msg);
   }
    
    private MainActivity$_lancet(){}
}
