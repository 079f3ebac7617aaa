package com.galdarix.uhome.hcamera;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class CameraAIDetailActivity$12 implements View.OnClickListener {
    final CameraAIDetailActivity activity;

    CameraAIDetailActivity$12(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        ViewClickInjector.viewOnClick(this, view);
        // Passes the clicked view to the activity's onBackPressed(View).
        this.activity.onBackPressed(view);
    }
}
