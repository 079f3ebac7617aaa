/*
 * Forwards seek bar drags to StorageVideoActivity; stopping a drag is only reported to the
 * autotrack injector.
 */
package com.galdarix.uhome.hcamera.storage;

import android.widget.SeekBar;

import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;

final class CloudSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

    CloudSeekBarListener(StorageVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // The flag is true only for changes made by the user, so progress set from code does not
        // loop back into the activity.
        if(flag)
            StorageVideoActivity.access$27300(activity, i);
    }

    @Override
	public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
	public final void onStopTrackingTouch(SeekBar seekBar)
    {
        ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
    }

    final StorageVideoActivity activity;
}
