package com.galdarix.uhome.updevice.device.logic;

import com.eclipsesource.v8.JavaVoidCallback;

/**
 * 提供给V8引擎的回调
 */
interface UpDeviceJs {
    /**
     * 获取设备信息
     */
    JavaVoidCallback getDeviceInfo();

    /**
     * 订阅设备状态变化
     */
    JavaVoidCallback subscribeDeviceChange();

    /**
     * 取消订阅设备状态变化
     */
    JavaVoidCallback unsubscribeDeviceChange();

    /**
     * 回调operate接口的实现
     */
    JavaVoidCallback execDeviceOperation();
}
