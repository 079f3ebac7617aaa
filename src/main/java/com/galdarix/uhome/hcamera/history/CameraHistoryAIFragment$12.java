package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;

class CameraHistoryAIFragment$12 implements Runnable
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$12( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void run()
    {
        try
        {
            // A negative return is treated as failure and reported to the activity. Exceptions
            // from the call are swallowed with no report.
            if (QNCamPlayer.getInstance().sendPlayRecordCmd(1, this.fragment.recordStartTime, this.fragment.recordEndTime) < 0) {
                this.fragment.activity.onPlayRecordFailed();
            }
        } catch (Exception localException) {
            // ignored
        }
    }
}
