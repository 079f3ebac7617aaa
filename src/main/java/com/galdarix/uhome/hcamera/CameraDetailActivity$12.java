package com.galdarix.uhome.hcamera;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class CameraDetailActivity$12
implements View.OnClickListener {
    final CameraDetailActivity detailActivity;

    CameraDetailActivity$12(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        CameraDetailActivity.access$27300(this.detailActivity, view);
    }
}
