/*
 * Seeks the fragment's player only on user-driven changes to the seek bar. It also reports the end
 * of a drag to ViewChangeInjector.
 */
package com.galdarix.uhome.hcamera.storage;

import android.widget.SeekBar;

import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final StorageVideoAiFragment fragment;

    ProgressSeekListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code during playback has fromUser false. Those updates do not seek,
        // which avoids a loop of seeks feeding back into the bar.
        if (fromUser) {
            fragment.seekToProgress(progress);
        }
    }

    @Override public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
    }
}
