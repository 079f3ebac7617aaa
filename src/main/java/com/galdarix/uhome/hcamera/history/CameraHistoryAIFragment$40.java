package com.galdarix.uhome.hcamera.history;

import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;

class CameraHistoryAIFragment$40 implements OnMonthSelectListener
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$40( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onMonthSelect(NDate nextDate, boolean isClick)
    {
        // Only records the chosen date. Nothing reloads until the date popup's confirm button is
        // pressed.
        this.fragment.selectedDate = nextDate;
    }
}
