package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.device.UpDevice;

/**
 * Has a single abstract method, so it can be supplied as a lambda.
 */
public interface UpDeviceReceiveCallback {

    /**
     * 设备接收到上报或下发指令结果时回调该方法
     *
     * @param device  设备对象
     * @param resName 资源名
     * @param decode  解码数据
     */
    void onDeviceReceive(UpDevice device, String resName, byte[] decode);
}
