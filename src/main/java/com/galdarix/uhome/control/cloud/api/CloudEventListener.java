/*
 * Callback contract through which the cloud control module reports its connection state and
 * per-device events, with each device named by its address string. CloudControlApi.setListener
 * hands one implementation to the service as the global listener.
 */
package com.galdarix.uhome.control.cloud.api;

/**
 * 全局事件监听器
 */
public interface CloudEventListener {

    /**
     * @param state 模块状态
     * @param error 错误码
     */
    void onDeviceStateChanged(CloudConnectionState state, int error);

    /**
     * @param mac        设备地址
     */
    void onDeviceRemoved(String mac);

    /**
     * @param mac        设备地址
     */
    void onDeviceOnlineChanged(String mac, int category, int state);

    /**
     * @param mac        设备地址
     */
    void onDeviceInfoReported(String mac, int updateType, String parType, int version, String parameter);

    void onDeviceControlResult(String mac, int serNo, boolean result, String tag);

    void onDeviceBound(String mac, String userContext);

    void onDeviceAdded(String mac, String deviceType, String category, String modeId, String name, String content);

    void onDeviceDeleted(String mac);
}
