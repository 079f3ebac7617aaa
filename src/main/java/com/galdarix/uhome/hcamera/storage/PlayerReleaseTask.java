/*
 * Stops and releases vodPlayer, then tells the host activity that this child has finished.
 * vodPlayer is not null-checked here.
 */
package com.galdarix.uhome.hcamera.storage;

final class PlayerReleaseTask implements Runnable {
    final StorageVideoAiFragment fragment;

    PlayerReleaseTask(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.vodPlayer.stop();
        fragment.vodPlayer.release();
        fragment.replayActivity.onChildFinished();
    }
}
