package com.galdarix.uhome.uplus.application;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Log wrappers that route android.util.Log calls through LogSysTool.
 */
class UplusApplication$_lancet {
  private UplusApplication$_lancet() {}

  /**
   * Uses the platform Log only when LogSysTool.isNeedOriginPrint allows it. Otherwise writes
   * "[tag]msg" to the hook logger and returns 0 instead of Log's byte count.
   */
  @Proxy("d")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.d(tag, msg);
    }
    LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
    return 0;
  }

  @Proxy("e")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.e(tag, msg);
    }
    LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
    return 0;
  }

  @Proxy("i")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.i(tag, msg);
    }
    LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
    return 0;
  }

  @Proxy("w")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.w(tag, msg);
    }
    LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
    return 0;
  }
}
