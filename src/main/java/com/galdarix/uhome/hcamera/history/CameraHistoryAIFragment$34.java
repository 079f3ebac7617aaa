package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.hcommon.util.DateUtils;

class CameraHistoryAIFragment$34 implements Runnable
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$34( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void run()
    {
        // Covers the selected day's start up to the current moment, not to the end of the day.
        long dayStart = DateUtils.getTodayStart(this.fragment.createTimeMs);
        long l = System.currentTimeMillis();
        QNCamPlayer.getInstance().getEventList(dayStart, l, 0);
    }
}
