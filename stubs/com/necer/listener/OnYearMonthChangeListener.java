// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
// (The older name of the year-month listener, without the calendar argument.)
package com.necer.listener;

public interface OnYearMonthChangeListener {
    void onYearMonthChange(int year, int month);
}
