package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;

/**
 * Forwards each seek position from the history player to the fragment's static seek helper.
 */
final class HistoryPlayerListener implements HistoryVideoPlayer.SeekListener {
    final StorageVideoAiFragment this$0;

    HistoryPlayerListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onSeek(int position) {
        this$0.seekToProgress(position);
    }
}
