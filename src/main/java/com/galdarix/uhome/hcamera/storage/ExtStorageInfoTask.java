/*
 * Runnable for a pool thread that asks the QNCamPlayer singleton for external storage information,
 * passing 0.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;

/** 扩展存储信息任务 */
final class ExtStorageInfoTask implements Runnable {

    final CameraHistoryActivity host;

    ExtStorageInfoTask(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        QNCamPlayer.getInstance().getExtStorageInfo(0);
    }
}
