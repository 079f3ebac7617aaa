/*
 * Debug and error logging helpers used by UpShadowInit, declared with Lancet annotations for
 * android.util.Log.d and Log.e. Each prints to the system log when LogSysTool.isNeedOriginPrint
 * allows it, and otherwise to the hook logger.
 */
package com.galdarix.uhome.uplus.application.init;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpShadowInit_lancet {
  private UpShadowInit_lancet() {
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

  @Proxy("e")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.e(tag, msg);
    }
    // 如果不需要打印到原系统控制台，则直接输出到日志
    String warpedMsg = "[" + tag + "]" + msg;
    LogSysTool.UpHookLogger.logger().error(warpedMsg);
    return 0;
  }
}
