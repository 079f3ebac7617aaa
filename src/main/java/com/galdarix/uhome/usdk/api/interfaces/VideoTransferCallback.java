package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * JS 建立视频传输通道回调
 */
public interface VideoTransferCallback {
    /**
     * 结果回调
     * @param error 成功为：RET_USDK_OK 其他为错误码
     * @param msgID 唯一标识
     */
    void onCallback(uSDKError error, String msgID);
}
