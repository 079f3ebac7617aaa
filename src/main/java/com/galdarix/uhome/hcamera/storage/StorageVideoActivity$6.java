package com.galdarix.uhome.hcamera.storage;

final class StorageVideoActivity$6 implements Runnable
{

    StorageVideoActivity$6(StorageVideoActivity storagevideoactivity)
    {
        activity = storagevideoactivity;
    }

    @Override
	public final void run()
    {
        // The player is stopped before it is released, and the activity finishes only after the
        // release.
        activity.player.stop();
        activity.player.release();
        activity.finish();
    }

    final StorageVideoActivity activity;
}
