/*
 * Debug logger used by UpShadowInit's exception handler, declared with Lancet annotations for
 * android.util.Log.d. It prints to the system log when LogSysTool asks for that, and otherwise
 * writes "[tag]msg" to the hook logger, returning 0.
 */
package com.galdarix.uhome.uplus.application.init;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpShadowInitHandler_lancet {
  private UpShadowInitHandler_lancet() {
  }

  @Proxy("d")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.d(tag, msg);
    }
    // 如果不需要打印到原系统控制台，则直接输出到日志
    String warpedMsg = "[" + tag + "]" + msg;
    LogSysTool.UpHookLogger.logger().debug(warpedMsg);
    return 0;
  }
}
