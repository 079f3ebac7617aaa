package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcamera.adapter.AssistantVideoAdapter2;

final class PlaybackSpeedSelectListener implements AssistantVideoAdapter2.ItemSelectListener {
    final StorageVideoAiFragment this$0;

    PlaybackSpeedSelectListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        // Choosing an item resets speed to 1x in both labels and the field before it plays.
        this$0.speedTv.setText("1x");
        this$0.videoPlayer.getYunBeisuIv().setText("1x");
        this$0.playSpeed = 1;
        this$0.playAt(position);
    }
}
