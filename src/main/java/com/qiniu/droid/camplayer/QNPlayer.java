package com.qiniu.droid.camplayer;

import android.content.Context;
import android.view.Surface;

import com.qiniu.droid.camplayer.core.BaseMediaPlayer;
import com.qiniu.droid.camplayer.core.PlayerState;
import com.qiniu.qplayer.mediaEngine.BasePlayer;

public class QNPlayer extends BaseMediaPlayer implements BasePlayer.onEventListener {
    private static final String TAG = "QNPlayer";


    public QNPlayer() {
        super();
    }

    public QNPlayer(Context context) {
        super(context);
    }


    @Override
    public void captureImage() {
        super.captureImage();
    }

    @Override
    public PlayerState getCurPlayerStatus() {
        return super.getCurPlayerStatus();
    }

    @Override
    public long getCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return super.getDuration();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 获取播放器版本号
     * @return 版本号
     */
    @Override
    public String getVersion() {
        return super.getVersion();
    }

    /**
     * 获取播放器音量
     * @return 播放器内部音量
     */
    @Override
    public int getVolume() {
        return super.getVolume();
    }

    /**
     * 处理缓冲事件的回调
     * @param what 当前缓冲进度
     * @param extra 额外参数
     * @param obj 额外参数
     */
    @Override
    protected void handleBuffering(int what, int extra, Object obj) {
        onInfo(QNMediaPlayerInfoListener.MEDIA_INFO_START_BUFFERING, what);
    }

    
    /**
     * 播放器初始化
     * @param context 上下文
     * @return 是否初始化成功
     */
    public boolean init(Context context) {
        return super.init(context, new PlayerOptionReader(null));
    }

    /**
     * 设置播放器初始化参数
     * @param context 上下文
     * @param option 播放器的参数设置
     * @return 是否初始化成功
     */
    public boolean init(Context context, QNPlayerOption option) {
        return super.init(context, new PlayerOptionReader(option));
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        super.pause();
    }

    /**
     * 释放播放器内部资源
     */
    @Override
    public void release() {
        super.release();
    }

    /**
     * 定位到指定时刻
     * @param time 播放点时间戳
     */
    @Override
    public void seekTo(long time) {
        super.seekTo(time);
    }

    /**
     * 发送额外数据
     * @param avType 数据类型
     * @param header 头部数据
     * @param extSei 扩展数据
     */
    @Override
    public void sendExtData(QNAVType avType, byte[] header, byte[] extSei) {
        super.sendExtData(avType, header, extSei);
    }

    /**
     * 设置播放速度
     * @param speed 播放速度
     */
    @Override
    public void setPlaySpeed(int speed) {
        super.setPlaySpeed(speed);
    }

    /**
     * 设置解码器使用的surface，非surfaceView
     * @param surface 解码器使用的surface
     */
    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
    }

    /**
     * 设置音视频编码格式，用于读取裸流
     * @param videoCodecId 视频编解码格式
     * @param audioCodecId  音频编解码格式
     */
    public void setVideoAV(QNCodecID videoCodecId, QNCodecID audioCodecId) {
        super.setVideoAV(videoCodecId, audioCodecId, null, new PlayerOptionReader(null));
    }

    /**
     * 设置音视频编码格式，用于读取裸流
     * @param videoCodecId 视频编解码格式
     * @param audioCodecId 音频编解码格式
     * @param audioFormat 音频编码格式
     */
    public void setVideoAV(QNCodecID videoCodecId, QNCodecID audioCodecId, QNAudioFormat audioFormat) {
        super.setVideoAV(videoCodecId, audioCodecId, audioFormat, new PlayerOptionReader(null));
    }

    /**
     * 设置音视频编码格式
     * @param videoCodecId 视频编解码格式
     * @param audioCodecId 音频编解码格式
     * @param audioFormat  音频编码格式
     * @param playerOption 播放器的参数设置
     */
    public void setVideoAV(QNCodecID videoCodecId, QNCodecID audioCodecId, QNAudioFormat audioFormat, QNPlayerOption playerOption) {
        super.setVideoAV(videoCodecId, audioCodecId, audioFormat, new PlayerOptionReader(playerOption));
    }

    /**
     * 设置播放源类型
     * @param videoIOType 播放源类型
     */
    public void setVideoIO(QNAVType videoIOType) {
        super.setVideoIO(videoIOType, new PlayerOptionReader(null));
    }

    /**
     * 设置播放源类型
     * @param videoIOType 播放源类型
     * @param playerOption 播放器的参数设置
     */
    public void setVideoIO(QNAVType videoIOType, QNPlayerOption playerOption) {
        super.setVideoIO(videoIOType, new PlayerOptionReader(playerOption));
    }

    /**
     * 设置点播或直播地址
     * @param videoPath 设置直播或点播地址
     */
    public void setVideoPath(String videoPath) {
        super.setVideoPath(videoPath, new PlayerOptionReader(null));
    }

    /**
     * 设置点播或直播地址
     * @param videoPath 设置直播或点播地址
     * @param playerOption 播放器的参数设置
     */
    public void setVideoPath(String videoPath, QNPlayerOption playerOption) {
        super.setVideoPath(videoPath, new PlayerOptionReader(playerOption));
    }

    /**
     * 设置音量
     * @param volume 音量
     */
    @Override
    public void setVolume(int volume) {
        super.setVolume(volume);
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        super.start();
    }

    /**
     * 开始保存文件
     * @param filePath 设置保存文件路径
     */
    @Override
    public void startSaveFile(String filePath) {
        if (getMediaPlayer() != null) {
            super.startSaveFile(filePath);
        } else {
            QNLogger.e(TAG, "Player is not initialized!");
        }
    }

    /**
     *结束播放
     */
    @Override
    public void stop() {
        super.stop();
    }

    /**
     * 结束保存文件
     */
    @Override
    public void stopSaveFile() {
        if (getMediaPlayer() != null) {
            super.stopSaveFile();
        } else {
            QNLogger.e(TAG, "Player is not initialized!");
        }
    }
}
