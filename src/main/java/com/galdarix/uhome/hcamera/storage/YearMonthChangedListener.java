/*
 * Writes the calendar's current year and month into the host's header as year + "年" + month + "月".
 * For example, month 3 appears as "3月" after the year.
 */
package com.galdarix.uhome.hcamera.storage;

import com.necer.listener.OnCalendarYearMonthChangedListener;

/** 年月变化监听器 */
final class YearMonthChangedListener implements OnCalendarYearMonthChangedListener {

    final CameraHistoryActivity host;

    YearMonthChangedListener(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void onCalendarYearMonthChanged(int year, int month) {
        host.calendarMonthText.setText(year + "年" + month + "月");
    }
}
