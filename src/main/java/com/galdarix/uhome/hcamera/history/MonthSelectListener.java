/*
 * Keeps the fragment's selectedDate in step with the month the calendar shows, whether the change
 * came from a click or not.
 */
package com.galdarix.uhome.hcamera.history;

import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;

class MonthSelectListener implements OnMonthSelectListener
{
    final CameraHistoryAIFragment fragment;

    MonthSelectListener( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onMonthSelect(NDate nextDate, boolean isClick)
    {
        this.fragment.selectedDate = nextDate;
    }
}
