// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
package com.necer.listener;

public interface OnCalendarYearMonthChangedListener {
    void onCalendarYearMonthChanged(int year, int month);
}
