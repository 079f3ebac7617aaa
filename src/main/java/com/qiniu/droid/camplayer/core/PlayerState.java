package com.qiniu.droid.camplayer.core;

/**
 * Life cycle of a BaseMediaPlayer.
 */
public enum PlayerState {
    IDLE,
    INITIALIZED,
    PLAYING,
    PAUSED,
    STOPPED,
    DESTROYED
}
