package com.qiniu.droid.camplayer;

public interface AudioRouteListener {

    /**
     * 音频路由切换回调监听
     * @param route 切换后的音频路由
     */
    void onAudioRouteChanged(AudioRoute route);
}
