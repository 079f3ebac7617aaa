package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;

class CameraHistoryAIFragment$23 implements Runnable
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$23( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void run()
    {
        // Requests storage info from the shared player. Nothing is read from the call here.
        QNCamPlayer.getInstance().getExtStorageInfo(0);
    }
}
