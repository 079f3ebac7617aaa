package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError;

/**
 * 回调方法
 *
 */
public interface ICallback<R> {

    /**
     * 操作成功回调
     * @param data      回调信息
     */
    void onSuccess(R data);

    /**
     * 操作失败回调
     * @param error     错误信息
     */
    void onFailure(uSDKError error);

}
