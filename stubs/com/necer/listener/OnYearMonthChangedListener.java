// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
package com.necer.listener;

import com.necer.calendar.BaseCalendar;

public interface OnYearMonthChangedListener {
    void onYearMonthChanged(BaseCalendar calendar, int year, int month, boolean isClick);
}
