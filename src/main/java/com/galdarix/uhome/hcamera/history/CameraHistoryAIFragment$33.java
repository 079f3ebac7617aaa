package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

class CameraHistoryAIFragment$33 implements View.OnClickListener
{
    final CameraHistoryAIFragment fragment;
    final int selectedIndex;
    final String selectedValue;
    final String selectedCode;

    CameraHistoryAIFragment$33( CameraHistoryAIFragment paramCameraHistoryAIFragment, int paramInt, String paramString1, String paramString2)
    {
        this.fragment = paramCameraHistoryAIFragment;
        this.selectedIndex = paramInt;
        this.selectedValue = paramString1;
        this.selectedCode = paramString2;
    }

    @Override
    public void onClick(View v)
    {
        ViewClickInjector.viewOnClick(this, v);
        // Keeps the picker wheel in step with this quick option, so reopening the picker shows the
        // same type.
        this.fragment.typePicker.setSelectOptions(this.selectedIndex);
        this.fragment.typeText.setText(this.selectedValue);
        this.fragment.videoPlayer.getYunTypeTv().setText(this.selectedValue);
        this.fragment.typeCode = this.selectedCode;
        // Unlike the picker path, playback is paused here without checking playing.
        this.fragment.pausePlayback();
        CameraHistoryAIFragment.access$26900(this.fragment, this.fragment.loadEventsTask);
        this.fragment.activity.showProgressDialog(true);
        CameraHistoryAIFragment.access$26200(this.fragment);
    }
}
