package com.galdarix.uhome.uplus.pluginapi.usdkplayer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.ICallback;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.IPlayCloudPlayer;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.MonitorPlaybackPlayer;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.MonitorPlayer;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.VideoViewHook;

/**
 * player plug-in
 *
 */
public interface USDKPlayerPlugin extends BasePlugin {


    /**
     * get view of plug-in
     * @param context     上下文对象
     * @return            视频播放视图
     */
    View getBaseLayout(Context context);

    /**
     * get view interface of preview player
     * @param context 上下文对象
     * @return        播放器回传的视频播放View接口
     */
    VideoViewHook getVideoViewHook(Context context);

    /**
     * get view interface of playback player
     * @param context   上下文对象
     * @return          播放器回传的视频播放View接口
     */
    VideoViewHook getPlaybackVideoViewHook(Context context);

    /**
     * create Play cloud player
     * @param dataResourceLayout                视频播放view
     * @return                                  云播放器
     */
    IPlayCloudPlayer create(LinearLayout dataResourceLayout);

    /**
     * create player
     * @param deviceId          设备ID
     * @param surfaceView       SurfaceView
     * @param callback          回调方法
     */
    void createPlayer(String deviceId, View surfaceView, ICallback<MonitorPlayer> callback);

    /**
     * create player
     * @param deviceId          device ID
     * @param context           上下文对象
     * @param callback          回调方法
     */
    void createPlayer(String deviceId, Context context, ICallback<MonitorPlayer> callback);

    /**
     * create playback player
     * @param deviceId          device ID
     * @param context           Context
     * @param callback          callback
     */
    void createPlaybackPlayer(String deviceId, Context context, ICallback<MonitorPlaybackPlayer> callback);
}
