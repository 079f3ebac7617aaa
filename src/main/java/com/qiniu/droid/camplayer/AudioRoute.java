/*
 * Lists the audio output routes reported to route listeners, each holding a fixed integer code;
 * NONE uses -1.
 */
package com.qiniu.droid.camplayer;

public enum AudioRoute {
    /**
     * 外置扬声器
     */
    SPEAKER_PHONE(0),
    /**
     * 听筒
     */
    EARPIECE(1),
    /**
     * 耳机
     */
    WIRED_HEADSET(2),
    /**
     * 蓝牙耳机
     */
    BLUETOOTH(3),
    /**
     * 无
     */
    NONE(-1);

    private final int value;

    AudioRoute(int value) {
        this.value = value;
    }
}
