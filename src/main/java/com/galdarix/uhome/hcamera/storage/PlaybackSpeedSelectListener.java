/*
 * When a row is chosen, resets both speed labels and playSpeed to 1 before calling playAt. Each
 * newly chosen video therefore starts at normal speed, whatever speed was set before.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcamera.adapter.AssistantVideoListAdapter;

final class PlaybackSpeedSelectListener implements AssistantVideoListAdapter.ItemSelectListener {
    final StorageVideoAiFragment fragment;

    PlaybackSpeedSelectListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        fragment.speedTv.setText("1x");
        fragment.videoPlayer.getYunBeisuIv().setText("1x");
        fragment.playSpeed = 1;
        fragment.playAt(position);
    }
}
