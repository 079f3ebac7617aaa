/*
 * Shows the calendar's current year and month in popDateTv as year, 年, month and 月 joined with no
 * zero padding, so month 5 appears as 5.
 */
package com.galdarix.uhome.hcamera.storage;

import com.necer.calendar.BaseCalendar;
import com.necer.listener.OnYearMonthChangedListener;

final class YearMonthChangeListener implements OnYearMonthChangedListener {
    final StorageVideoAiFragment fragment;

    YearMonthChangeListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onYearMonthChanged(BaseCalendar calendar, int year, int month, boolean isMonthView) {
        fragment.popDateTv.setText(year + "年" + month + "月");
    }
}
