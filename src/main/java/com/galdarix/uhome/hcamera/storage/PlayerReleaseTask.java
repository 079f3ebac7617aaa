package com.galdarix.uhome.hcamera.storage;

final class PlayerReleaseTask implements Runnable {
    final StorageVideoAiFragment this$0;

    PlayerReleaseTask(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void run() {
        this$0.vodPlayer.stop();
        this$0.vodPlayer.release();
        this$0.replayActivity.onChildFinished();
    }
}
