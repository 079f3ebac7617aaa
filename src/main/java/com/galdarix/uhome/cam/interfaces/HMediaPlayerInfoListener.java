/*
 * Extends the player info listener and names the values of what that onInfo receives. They are
 * grouped by kind: common, video, audio, buffering, completion, open and run.
 */
package com.galdarix.uhome.cam.interfaces;

import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;

public interface HMediaPlayerInfoListener extends QNMediaPlayerInfoListener {
    /**
     * 播放状态回调
     */
    @Override
    void onInfo(int what, int extra);

    // common
    int MEDIA_INFO_UNKNOWN = 1;
    /**
     * The values are not laid out by group. For example, 4 and 5 mark buffering while 6 marks the
     * first video frame, so compare against the names rather than ranges.
     */
    int MEDIA_INFO_DURATION = 3;
    int MEDIA_INFO_NETWORK_CHANGED = 100;
    int MEDIA_INFO_NETWORK_DISCONNECT = 101;

    // video
    int MEDIA_INFO_FIRST_VIDEO_FRAME = 6;
    int MEDIA_INFO_VIDEO_BITRATE = 9;

    // audio
    int MEDIA_INFO_FIRST_AUDIO_FRAME = 7;
    int MEDIA_INFO_AUDIO_BITRATE = 10;

    // buffer
    int MEDIA_INFO_START_BUFFERING = 4;
    int MEDIA_INFO_END_BUFFERING = 5;

    // play complete
    int MEDIA_INFO_PLAY_COMPLETE = 11;

    // play back complete
    int MEDIA_INFO_PLAY_BACK_COMPLETE = 12;

    // open file complete
    int MEDIA_INFO_OPEN_DONE = 2;

    // play already run
    int MEDIA_INFO_PLAY_RUN = 8;
}
