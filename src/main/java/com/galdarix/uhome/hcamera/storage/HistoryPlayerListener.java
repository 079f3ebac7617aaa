/*
 * Forwards seek positions reported by HistoryVideoPlayer to the fragment's seekToProgress, the
 * same method ProgressSeekListener calls for a user drag.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;

final class HistoryPlayerListener implements HistoryVideoPlayer.SeekListener {
    final StorageVideoAiFragment fragment;

    HistoryPlayerListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSeek(int position) {
        fragment.seekToProgress(position);
    }
}
