package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import android.view.View;

/**
 * video view
 *
 */
public interface VideoViewHook {

    /**
     * Set video rendering View
     * @param surfaceView    surfaceView
     */
    void setVideoView(View surfaceView);

    /**
     * get Video rendering view
     * @return videoView
     */
    View getVideoView();

    /*通知*/
    void post();
}
