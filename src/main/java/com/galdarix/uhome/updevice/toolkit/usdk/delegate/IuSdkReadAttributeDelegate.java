package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 读取设备属性回调
 *
 */
public interface IuSdkReadAttributeDelegate {
    /**
     * 读取设备属性
     *
     * @param err 错误码
     * @param json 属性json字符串
     */
    void onAttributeRead(UpuSDKErrorConst err, String json);
}
