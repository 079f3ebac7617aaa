/*
 * Defines the integer event codes reported during playback and the callback that receives them.
 * Playback events use 1 to 16 and network events use 100 and 101, so a receiver can switch on the
 * code and then read its argument.
 */
package com.qiniu.droid.camplayer;

public interface QNMediaPlayerInfoListener {
    /**
     * 未知信息
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    
    /**
     * MEDIA播放器open操作结束
     */
    public static final int MEDIA_INFO_OPEN_DONE = 2;
    
    /**
     * MEDIA视频总时长
     */
    public static final int MEDIA_INFO_DURATION = 3;
    
    /**
     * MEDIA播放开始缓冲
     */
    public static final int MEDIA_INFO_START_BUFFERING = 4;
    
    /**
     * MEDIA播放结束缓冲
     */
    public static final int MEDIA_INFO_END_BUFFERING = 5;

    /**
     * MEDIA播放的第一帧视频
     */
    public static final int MEDIA_INFO_FIRST_VIDEO_FRAME = 6;
    
    /**
     * MEDIA播放的第一帧音频
     */
    public static final int MEDIA_INFO_FIRST_AUDIO_FRAME = 7;
    
    /**
     * MEDIA播放时运行状态
     */
    public static final int MEDIA_INFO_PLAY_RUN = 8;
    
    /**
     * MEDIA播放的视频码率
     */
    public static final int MEDIA_INFO_VIDEO_BITRATE = 9;
    
    /**
     * MEDIA播放的音频码率
     */
    public static final int MEDIA_INFO_AUDIO_BITRATE = 10;
    
    /**
     * 音视频播放完毕
     */
    public static final int MEDIA_INFO_PLAY_COMPLETE = 11;
    
    /**
     * 回看播放完毕
     */
    public static final int MEDIA_INFO_PLAY_BACK_COMPLETE = 12;
    
    /**
     * hls播放地址变更
     */
    public static final int MEDIA_INFO_PLAY_HLS_TS_URL = 13;
    
    /**
     * MEDIA播放的视频buftime
     */
    public static final int MEDIA_INFO_VIDEO_BUFTIME = 14;

    /**
     * MEDIA播放的音频buftime
     */
    public static final int MEDIA_INFO_AUDIO_BUFTIME = 15;

    /**
     * 预览显示时的时间戳
     */
    public static final int MEDIA_INFO_VIDEO_FRAME_TIMESTAMP = 16;

    /**
     * 网络状态变化
     */
    public static final int MEDIA_INFO_NETWORK_CHANGED = 100;

    /**
     * 网络断开
     */
    public static final int MEDIA_INFO_NETWORK_DISCONNECT = 101;

    /**
     * info is one of the MEDIA_INFO_ codes declared here. arg1 is an integer detail whose meaning
     * depends on that code.
     */
    void onInfo(int info, int arg1);

    /**
     * Takes the same event codes and integer detail, plus an object payload passed alongside them.
     */
    void onInfo(int info, int arg1, Object object);
}
