/*
 * Click listener that closes the fragment's date popup window after reporting the click to the
 * GrowingIO autotrack injector.
 */
package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

class DismissClickListener implements View.OnClickListener
{
    final CameraHistoryAIFragment fragment;

    DismissClickListener( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        ViewClickInjector.viewOnClick(this, v);
        this.fragment.datePopWindow.dissmiss();
    }
}
