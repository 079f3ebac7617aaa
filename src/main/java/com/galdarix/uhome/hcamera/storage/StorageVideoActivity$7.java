package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class StorageVideoActivity$7 implements View.OnClickListener
{

    StorageVideoActivity$7(StorageVideoActivity storagevideoactivity)
    {
        activity = storagevideoactivity;
    }

    @Override
	public final void onClick(View view)
    {
        ViewClickInjector.viewOnClick(this,view);
        // The device id and the current start and end times are read at click time, not when the
        // listener was created.
        StorageVideoActivity.access$26300(activity, activity.camManager.getDeviceId(), activity.currentTime, activity.currentEndTime);
    }

    final StorageVideoActivity activity;
}
