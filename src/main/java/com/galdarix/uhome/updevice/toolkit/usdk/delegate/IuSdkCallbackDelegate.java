package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * SDK操作结果的回调接口
 *
 */
public interface IuSdkCallbackDelegate {
    /**
     * 操作结果回调接口
     *
     * @param code 错误信息
     */
    void onCallback(UpuSDKErrorConst code);
}
