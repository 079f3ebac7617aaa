package com.galdarix.uhome.uplus.shadow;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * AUTO GENERATE BY LANCET
 *
 * @Proxy(
 *       targetMethod="d",
 *       targetClass="android.util.Log"
 *     )
 */
class ShadowPreloadHelper$1$_lancet {

  private ShadowPreloadHelper$1$_lancet() {
  }

  /**
   * Returns 0 when the line goes to the hook logger instead of Log.d.
   */
  @Proxy("d")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
    int result  = 0;
    // LogSysTool decides whether the platform log or the hook logger receives the line.
    if (LogSysTool.isNeedOriginPrint(tag,msg)){
      result = Log.d(tag, msg);
    }else{
      LogSysTool.UpHookLogger.logger().debug("["+tag+"]"+msg);
    }
    return result;
  }

}
