/*
 * Passes every touch on the player to the player itself. In portrait it also stops the view_pager
 * from scrolling from press until release or cancel, so a drag on the video does not change the
 * page.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.MotionEvent;
import android.view.View;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.replay.PhotoViewPager;

final class PhotoPagerTouchListener implements View.OnTouchListener {
    final StorageVideoAiFragment fragment;

    PhotoPagerTouchListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // In landscape the pager is left alone, and touches reach the player without changing its
        // scrollability.
        if (!fragment.videoPlayer.landscape) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((PhotoViewPager) fragment.getActivity().findViewById(R.id.view_pager)).setScrollable(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((PhotoViewPager) fragment.getActivity().findViewById(R.id.view_pager)).setScrollable(true);
            }
        }
        // The player's return value decides whether the touch is consumed, so the pager setting
        // does not change which events the player receives.
        return fragment.videoPlayer.onTouch(fragment.videoPlayer, event);
    }
}
