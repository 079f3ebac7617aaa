/*
 * Receives the outcome of loading a named plugin: success once preprocessing ends, or a
 * ShadowException on failure.
 */
package com.galdarix.uhome.uplus.pluginapi.shadow;

import com.galdarix.uhome.uplus.pluginapi.shadow.entity.ShadowException;

public interface ShadowPluginProcessCallBack {
  /**
   * 插件预处理完毕回调
   */
  void onProcessSuccess();

  /**
   * 插件处理失败回调
   * @param exception 异常说明
   */
  void onProcessFail(ShadowException  exception);

}
