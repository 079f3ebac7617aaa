package com.galdarix.uhome.uplus.pluginapi.localbroadcast.entity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * @ClassName LocalBroadcastManager
 * @description 发送本地广播管理接口
 */
public interface LocalBroadcastManager {
  /**
   * 注册Receiver
   *
   * @param receiver The BroadcastReceiver to handle the broadcast.
   * @param filter   Selects the Intent broadcasts to be received.
   */
  void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

  /**
   * 注销Receiver
   *
   * @param receiver 广播接受器
   */
  void unregisterReceiver(BroadcastReceiver receiver);

  /**
   * 发送Intent给Receiver
   *
   * @param intent The Intent to broadcast; all receivers matching this
   *               Intent will receive the broadcast.
   */
  boolean sendBroadcast(Intent intent);
}
