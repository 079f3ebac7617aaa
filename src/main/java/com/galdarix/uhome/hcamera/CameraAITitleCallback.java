/*
 * Callback that ignores the HCResult it receives and refreshes the activity's title whatever the
 * outcome.
 */
package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCResult;

final class CameraAITitleCallback implements IHCCallback {
    final CameraAIDetailActivity activity;

    CameraAITitleCallback(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(final HCResult hcResult) {
        this.activity.updateTitle();
    }
}
