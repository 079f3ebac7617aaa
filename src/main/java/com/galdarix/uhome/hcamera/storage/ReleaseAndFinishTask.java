/*
 * Stops and then releases the activity's player before finishing the activity, so the player is
 * unusable once this has run.
 */
package com.galdarix.uhome.hcamera.storage;

final class ReleaseAndFinishTask implements Runnable
{

    ReleaseAndFinishTask(StorageVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void run()
    {
        activity.player.stop();
        activity.player.release();
        activity.finish();
    }

    final StorageVideoActivity activity;
}
