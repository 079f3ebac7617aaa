package com.galdarix.uhome.search.api;

/**
 * ACK设备探测回调监听
 */
public interface AckReceiver {

  /**
   * ACK设备接收回调接口
   */
  void onReceive(String deviceId, int tmpAddress, String devTmpId, int status, int type, String apName);

}
