package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.MonitorPlayerStatus;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError;

/**
 * 预览播放器观察者
 *
 */
public interface IMonitorPlayerListener {

    /**
     * 播放状态更新通知
     * @param status                       播放状态
     */
    void onPlayerStatusUpdate(MonitorPlayerStatus status);

    /**
     * 播放进度通知
     * @param time                         播放的视频进度
     */
    void onTime(long time);

    /**
     * 播放失败通知
     * @param error                        uSDKError
     */
    void onReceiveError(uSDKError error);

    /**
     * 播放完成通知
     */
    void onPlayFileFinished(long time);

    /**
     * 修改播放速率
     */
    void updateSpeed(int xSpeed);
}
