package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import android.media.MediaPlayer;

/**
 * Gives the player that reads an audio file's duration.
 */
public interface PlayerProvider {

    MediaPlayer createMediaPlayer();
}
