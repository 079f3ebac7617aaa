/*
 * Receives screen-off, screen-on and user-present events for CameraAIDetailActivity and takes no
 * action on any of them.
 */
package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.hcommon.util.ScreenListener;

final class CameraAIScreenStateListener implements ScreenListener.ScreenStateListener {
    final CameraAIDetailActivity activity;

    CameraAIScreenStateListener(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onUserPresent() {
    }
}
