package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCResult;

final class CameraDetailActivity$36
implements IHCCallback {
    final CameraDetailActivity detailActivity;

    CameraDetailActivity$36(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final void onCallback(HCResult hCResult) {
        this.detailActivity.updateTitle();
    }
}
