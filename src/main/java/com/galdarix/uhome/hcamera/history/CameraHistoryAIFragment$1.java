package com.galdarix.uhome.hcamera.history;

import android.view.MotionEvent;
import android.view.View;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.replay.PhotoViewPager;

class CameraHistoryAIFragment$1 implements View.OnTouchListener
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$1( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Stop the pager from scrolling while the player is being touched
        if (!this.fragment.videoPlayer.fullScreen)
        {
            // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP. In full screen the pager's scroll
            // state is left alone.
            if (event.getAction() == 0) {
                ((PhotoViewPager)this.fragment.getActivity()
                        .findViewById(R.id.view_pager)).setScrollable(false);
            } else if (event.getAction() == 1) {
                ((PhotoViewPager)this.fragment.getActivity()
                        .findViewById(R.id.view_pager)).setScrollable(true);
            }
        }
        // The event is always forwarded to the player, whether or not the pager was toggled. The
        // player's result is returned as the listener's result.
        return this.fragment.videoPlayer.onTouch(this.fragment.videoPlayer, event);
    }
}
