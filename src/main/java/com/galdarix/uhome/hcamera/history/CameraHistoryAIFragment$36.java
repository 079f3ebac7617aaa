package com.galdarix.uhome.hcamera.history;

import android.widget.PopupWindow;

class CameraHistoryAIFragment$36 implements PopupWindow.OnDismissListener
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$36( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onDismiss()
    {
        // Only forwards to the fragment; the player is not notified on this popup's dismissal.
        CameraHistoryAIFragment.access$28400(this.fragment);
    }
}
