package com.galdarix.uhome.hcamera.storage;

import com.necer.calendar.BaseCalendar;
import com.necer.listener.OnYearMonthChangedListener;

final class YearMonthChangeListener implements OnYearMonthChangedListener {
    final StorageVideoAiFragment this$0;

    YearMonthChangeListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onYearMonthChanged(BaseCalendar calendar, int year, int month, boolean isMonthView) {
        // The header follows the calendar page being shown, not the selected date.
        this$0.popDateTv.setText(year + "年" + month + "月");
    }
}
