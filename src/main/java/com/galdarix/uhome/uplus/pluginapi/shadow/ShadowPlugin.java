package com.galdarix.uhome.uplus.pluginapi.shadow;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * Plugins are addressed by name; load results arrive through ShadowPluginProcessCallBack, possibly
 * asynchronously.
 */
public interface ShadowPlugin extends BasePlugin{
  /**
   * 加载指定插件，该方法处理插件下载、预处理、升级、加载等，可以异步调用
   * @param pluginName 指定插件的名字
   * @param loadListener 加载结果监听器
   */
  void downloadAndInitPlugin(final String pluginName, ShadowPluginProcessCallBack loadListener);

  /**
   * 预判指定插件是否已预处理完成
   * @param pluginName 指定插件的名字
   * @return 是否已预处理完成
   */
  boolean isPluginInitFinish(final String pluginName);

}
