package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcommon.util.NetWorkChangeListener;

final class CameraAIDetailActivity$34 implements NetWorkChangeListener.OnNetChangeListener {
    final CameraAIDetailActivity activity;

    CameraAIDetailActivity$34(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMobile() {
        // Mobile and Wi-Fi both go through the same handler.
        this.activity.handleNetworkChange();
    }

    @Override
    public void onNoAvailable() {
        // With no network, disconnects only from CONNECTED; any other status is left alone.
        if (this.activity.camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
            this.activity.camManager.disconnectCam();
        }
    }

    @Override
    public void onWifi() {
        this.activity.handleNetworkChange();
    }
}
