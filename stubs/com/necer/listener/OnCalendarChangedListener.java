// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnCalendarChangedListener {
    void onCalendarDateChanged(NDate date, boolean isClick);

    void onCalendarStateChanged(boolean isMonthMode);
}
