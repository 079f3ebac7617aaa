package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;

/**
 * Passes seek positions from the history player to the activity unchanged.
 */
final class StorageVideoActivity$24 implements HistoryVideoPlayer.SeekListener
{

    StorageVideoActivity$24(StorageVideoActivity storagevideoactivity)
    {
        activity = storagevideoactivity;
    }

    @Override
	public final void onSeek(int i)
    {
        StorageVideoActivity.access$27300(activity, i);
    }

    final StorageVideoActivity activity;
}
