package com.galdarix.uhome.uplus.pluginapi.usdk;

import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IUSDKDeviceManagerListener;

/**
 * 类描述：<br>
 *      uSDK物模型提供的设备管理器
 *      能够设置用户信息
 *      能够为物模型管理器设置状态监听器
 */
public interface uSDKDeviceManager {

    /**
     * 设置uSDK插件的用户信息<br>
     * 该接口必须在调用其他接口前调用
     * @param userInfo 用户信息
     * @return 错误信息
     */
    uSDKError setUserInfo(uSDKUserInfo userInfo);

    /**
     * 得到指定设备
     * @param deviceId 设备id
     * @return 设备
     */
    uSDKDevice getDevice(String deviceId);

    /**
     * 添加uSDK状态监听器
     * @param listener 监听器
     */
    void addUsdkDeviceManagerListener(IUSDKDeviceManagerListener listener);

    /**
     * 移除uSDK状态监听器
     * @param listener 监听器
     */
    void removeUsdkDeviceManagerListener(IUSDKDeviceManagerListener listener);
}
