package com.galdarix.uhome.uplus.pluginapi.log;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.log.entity.Logger;

/**
 * @ClassName LogPlugin
 * @description 日志插件
 */
public interface LogPlugin extends BasePlugin {
  /**
   * 创建日志管理器
   *
   * @param tag logger 标记
   * @return 日志管理器 {@link Logger}
   */
  Logger createLogger(String tag);
}
