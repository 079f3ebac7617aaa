// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
// The pages implement it in two library generations, with and without the click flag; the
// calendar calls the two-argument form, which hands on to the one-argument form by default.
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnMonthSelectListener {
    default void onMonthSelect(NDate date, boolean isClick) {
        onMonthSelect(date);
    }

    default void onMonthSelect(NDate date) {
    }
}
