package com.galdarix.uhome.config.notifier;

/**
 * 配置状态通知的监听器
 *
 */
public interface ConfigListener {

    /**
     * BLE配网进度通知
     *
     * @param sn 消息ID
     * @param state 配网状态
     * @param error 错误码
     */
    void onBleProgress(int sn, int state, int error);

    /**
     * 直连设备的配网进度通知
     *
     * @param devId 设备ID
     * @param progress 进度
     * @param result 状态
     * @param errNo 错误码
     */
    void onDirectLinkProgress(String devId, int progress, int result, int errNo);

}
