package com.galdarix.uhome.uplus.pluginapi.localbroadcast;

import android.content.Context;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.localbroadcast.entity.LocalBroadcastManager;

/**
 * @ClassName LocalBroadcastPlugin
 * @description 本地广播插件
 */
public interface LocalBroadcastPlugin extends BasePlugin{
  /**
   * 获取本地广播管理器
   *
   * @param context 上下文
   * @return 本地广播管理器
   */
  LocalBroadcastManager getLocalBroadcastManager(Context context);
}
