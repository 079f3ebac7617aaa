package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;

final class CameraDetailActivity$33$1
implements Runnable {
    final CameraDetailActivity$33 owner;

    CameraDetailActivity$33$1(CameraDetailActivity$33 outer) {
        this.owner = outer;
    }

    @Override
    public final void run() {
        QNCamPlayer.getInstance().setPtzControl(36);
    }
}
