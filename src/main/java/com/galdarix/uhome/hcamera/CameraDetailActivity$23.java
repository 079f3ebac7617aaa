package com.galdarix.uhome.hcamera;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class CameraDetailActivity$23
implements View.OnClickListener {
    final CameraDetailActivity detailActivity;

    CameraDetailActivity$23(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        detailActivity.exitPage();
    }
}
