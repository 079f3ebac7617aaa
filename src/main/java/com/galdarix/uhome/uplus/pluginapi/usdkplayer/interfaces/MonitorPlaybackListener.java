/*
 * Receives the start, success and error notifications of a playback request such as
 * getPlaybackList.
 */
package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError;

/**
 * Playback result listener
 */
public interface MonitorPlaybackListener<T> {

    void onSuccess(T data);

    void onStart();

    void onError(uSDKError error);

}
