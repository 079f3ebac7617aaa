/*
 * Returns a fresh MediaPlayer on every call, in the idle state, so no player is shared between
 * callers.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.media.MediaPlayer;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.PlayerProvider;

public class MediaPlayerProviderImpl implements PlayerProvider {

    @Override
    public MediaPlayer createMediaPlayer() {
        return new MediaPlayer();
    }
}
