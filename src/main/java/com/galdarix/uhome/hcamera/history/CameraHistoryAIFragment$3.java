package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

class CameraHistoryAIFragment$3 implements View.OnClickListener
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$3(CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onClick(View v)
    {
        ViewClickInjector.viewOnClick(this, v);
        // Steps forward one month from selectedDate, which the month-select listener keeps
        // updated.
        this.fragment.calendar.onClickNextMonth(this.fragment.selectedDate.localDate);
    }
}
