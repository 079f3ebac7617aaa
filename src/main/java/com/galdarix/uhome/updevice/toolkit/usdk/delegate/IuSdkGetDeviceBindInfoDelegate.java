package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 获取设备绑定信息回调接口类
 *
 */
public interface IuSdkGetDeviceBindInfoDelegate {

    /**
     * 获取设备绑定信息回调接口函数
     *
     * @param error 错误码
     * @param bindInfo 绑定信息
     */
    void onDeviceBindInfoGet(UpuSDKErrorConst error, String bindInfo);
}
