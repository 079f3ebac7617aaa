package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError;

/**
 * 录制结果回调
 *
 */
public interface IRecordingCallback {

    /**
     * 视频录制结果回调方法
     * @param recordInfo    录制信息
     * @param error         error code
     *
     */
    void onResult(String recordInfo, uSDKError error);

    /**
     * 视频录制开始回调方法
     */
    void onStartRecord();
}
