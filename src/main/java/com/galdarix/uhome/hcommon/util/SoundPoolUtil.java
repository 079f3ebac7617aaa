package com.galdarix.uhome.hcommon.util;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * The shutter sound played when a snapshot or recording of the camera is taken.
 */
public class SoundPoolUtil {

    private static volatile SoundPoolUtil instance;
    private final MediaActionSound sound = new MediaActionSound();

    private SoundPoolUtil(Context context) {
        sound.load(MediaActionSound.SHUTTER_CLICK);
    }

    public static SoundPoolUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundPoolUtil.class) {
                if (instance == null) {
                    instance = new SoundPoolUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void play() {
        sound.play(MediaActionSound.SHUTTER_CLICK);
    }
}
