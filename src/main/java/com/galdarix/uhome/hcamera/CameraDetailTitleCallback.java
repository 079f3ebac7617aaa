/*
 * Refreshes the camera detail activity's title whenever a camera-library call reports back,
 * ignoring the HCResult it receives.
 */
package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCResult;

final class CameraDetailTitleCallback
implements IHCCallback {
    final CameraDetailActivity detailActivity;

    CameraDetailTitleCallback(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final void onCallback(HCResult hCResult) {
        this.detailActivity.updateTitle();
    }
}
