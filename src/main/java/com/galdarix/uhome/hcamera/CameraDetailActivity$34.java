package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcommon.util.NetWorkChangeListener;

final class CameraDetailActivity$34
implements NetWorkChangeListener.OnNetChangeListener {
    final CameraDetailActivity detailActivity;

    CameraDetailActivity$34(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final void onMobile() {
        CameraDetailActivity.access$28900(this.detailActivity);
    }

    @Override
    public final void onNoAvailable() {
        if (this.detailActivity.camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
            this.detailActivity.camManager.disconnectCam();
        }
    }

    @Override
    public final void onWifi() {
        CameraDetailActivity.access$28900(this.detailActivity);
    }
}
