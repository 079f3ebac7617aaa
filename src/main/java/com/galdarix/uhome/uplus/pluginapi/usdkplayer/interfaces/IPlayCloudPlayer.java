package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import android.net.Uri;

/**
 * 云播放器
 *
 */
public interface IPlayCloudPlayer {

    /**
     * 设置云播放资源文件URL
     * @param uri           src
     */
    void setMediaResourceUrl(Uri uri);

    /**
     * 设置播放监听器
     * @param listener      OnPlayStateChangedListener
     */
    void setOnPlayStateChangedListener(OnPlayStateChangedListener listener);

    /**
     *Set playback fails
     */
    void setOnPlayFailedListener(OnErrorListener listener);

    /**
     *Set the playback completion
     */
    void setOnCompletedListener(OnCompletedListener listener);

    /**
     * Seeks within the resource set by setMediaResourceUrl. No time unit is fixed here;
     * OnPlayTimeChangedListener reports positions as millis, so values read from it should be
     * passed back in the same unit.
     */
    void seekToTime(long time);

    /**
     * 音量开关
     * @param action   action true:mute;false:normal
     */
    void muted(boolean action);

    /**
     * 播放速度调整
     * @param speed      speed
     * @param callback   CallBack
     */
    void setCloudPlaySpeed(float speed,ICallback<Void> callback);

    /**
     *Set a playback progress monitor callback
     */
    void setOnPlayTimeChangedListener(OnPlayTimeChangedListener listener);

    /**
     * get the total duration
     */
    long getTotalTime();
    /*开始播放*/
    void play();

    /*暂停播放*/
    void pause();

    /*停止播放*/
    void stop();

    /*销毁当前播放器资源*/
    void destroyPlayer();
}
