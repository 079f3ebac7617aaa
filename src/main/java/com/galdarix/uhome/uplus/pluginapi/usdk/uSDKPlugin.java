package com.galdarix.uhome.uplus.pluginapi.usdk;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * 1.返回uSDK对应的物模型管理器
 */

public interface uSDKPlugin extends BasePlugin {

    //物模型管理器
    uSDKManager getUSDKManager();

    //物模型设备管理器
    uSDKDeviceManager getUSDKDeviceManager();
}
