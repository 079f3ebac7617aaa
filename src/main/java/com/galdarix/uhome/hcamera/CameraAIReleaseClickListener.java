/*
 * Click handler that reports the click to autotrack and then asks CameraAIDetailActivity to
 * release its camera.
 */
package com.galdarix.uhome.hcamera;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class CameraAIReleaseClickListener implements View.OnClickListener {
    final CameraAIDetailActivity activity;

    CameraAIReleaseClickListener(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        ViewClickInjector.viewOnClick(this, view);
        this.activity.releaseCamera();
    }
}
