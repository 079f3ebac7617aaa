package com.galdarix.uhome.hcamera.history;

import com.necer.calendar.BaseCalendar;
import com.necer.listener.OnYearMonthChangedListener;

class CameraHistoryAIFragment$39 implements OnYearMonthChangedListener
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$39( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onYearMonthChanged(BaseCalendar calendar, int year, int month, boolean visible)
    {
        // Year and month are joined unpadded, so month 5 shows as "5", not "05".
        this.fragment.dateTitleText.setText(year + "年" + month + "月");
    }
}
