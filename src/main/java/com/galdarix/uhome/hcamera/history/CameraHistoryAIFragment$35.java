package com.galdarix.uhome.hcamera.history;

import android.widget.PopupWindow;

class CameraHistoryAIFragment$35 implements PopupWindow.OnDismissListener
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$35( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onDismiss()
    {
        // The player is told of the dismissal before the fragment's own handler runs.
        this.fragment.videoPlayer.onPopupDismissed();
        CameraHistoryAIFragment.access$26300(this.fragment);
    }
}
