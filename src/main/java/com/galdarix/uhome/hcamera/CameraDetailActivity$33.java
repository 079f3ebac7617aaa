package com.galdarix.uhome.hcamera;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.widget.MessageDialog;

final class CameraDetailActivity$33
implements View.OnClickListener {
    final CameraDetailActivity detailActivity;
    final MessageDialog dialog;

    CameraDetailActivity$33(CameraDetailActivity cameraDetailActivity, MessageDialog messageDialog) {
        this.detailActivity = cameraDetailActivity;
        this.dialog = messageDialog;
    }

    @Override
    public final void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        this.dialog.dismiss();
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new CameraDetailActivity$33$1(this), "hcamera_CameraDetailActivity_setPtzControl3"));
        this.detailActivity.showProgressDialog(true);
    }
}
