package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import android.content.Context;
import android.view.View;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.USDKAudioParame;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.VideoDefinition;

/**
 * Preview player
 *
 */
public interface MonitorPlayer {

    /*初始化设置View*/
    void setVideoRenderView(Context context, View surfaceView);
    /*开始播放*/
    void play();
    /*停止播放*/
    void stop();
    /*销毁当前播放器资源*/
    void destroyPlayer();
    /*切换清晰度*/
    void changeDefinition(VideoDefinition definition, ICallback<Void> callback);
    /*获取当前清晰度*/
    VideoDefinition getDefinition();
    /*添加播放观察者*/
    void addPlayerListener(IMonitorPlayerListener listener);
    /*开始录制*/
    boolean startRecording(String targetFolder, IRecordingCallback recordingCallback);
    /*停止录制*/
    void stopRecording();
    /*开始说话*/
    void startTalk(ICallback<Void> callback);
    /*停止说话*/
    void stopTalk(ICallback<Void> callback);
    /*截图*/
    void takeScreenshot(String saveDir,IScreenshotCallback screenshotCallback);
    /*是否正在录制*/
    boolean isRecording();
    /*是否静音*/
    boolean isMute();
    /*静音开关*/
    void mute(boolean isMute);
    /*设置音频调整*/
    void changeAudioWithAudioParame(USDKAudioParame usdkAudioParame);

}
