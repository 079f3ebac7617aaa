/*
 * Callbacks for playback controls; onSelect is the only one that carries data, a list position.
 */
package com.galdarix.uhome.hcamera.listener;

public interface PlaybackListener {
    void onReady();

    void onSelect(int position);

    void onPlay();

    void onPausePlayback();

    void onSeek();

    void onMute();

    public void onFullscreen();
}
