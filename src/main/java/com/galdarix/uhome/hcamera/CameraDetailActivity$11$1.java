package com.galdarix.uhome.hcamera;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcamera.widget.CameraUpdateDialog;

final class CameraDetailActivity$11$1
implements View.OnClickListener {
    final CameraDetailActivity$11 owner;
    final CameraUpdateDialog dialog;

    CameraDetailActivity$11$1(CameraDetailActivity$11 outer, CameraUpdateDialog cameraUpdateDialog) {
        this.owner = outer;
        this.dialog = cameraUpdateDialog;
    }

    @Override
    public final void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        this.dialog.dismiss();
        Intent intent = new Intent(this.owner.detailActivity.getApplicationContext(), CameraUpdate1Activity.class);
        intent.putExtra("deviceTypeid", "1007");
        intent.putExtra("mac", this.owner.detailActivity.camManager.getRealMac());
        this.owner.detailActivity.startActivity(intent);
    }
}
