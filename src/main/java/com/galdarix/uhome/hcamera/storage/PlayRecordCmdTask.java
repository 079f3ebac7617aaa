package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;

/** 播放录像命令任务 */
final class PlayRecordCmdTask implements Runnable {

    final CameraHistoryActivity host;

    PlayRecordCmdTask(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            // A negative return from the play-record command closes the host activity. Any thrown
            // exception closes it as well.
            if (QNCamPlayer.getInstance().sendPlayRecordCmd(1, host.sessionKey, host.startTime) < 0) {
                host.activity.finish();
            }
        } catch (Exception e) {
            host.activity.finish();
        }
    }
}
