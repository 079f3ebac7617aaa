// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.necer.entity.NDate;

public interface CalendarPainter {
    void onDrawToday(Canvas canvas, Rect rect, NDate date, boolean selected);

    void onDrawCurrentMonthOrWeek(Canvas canvas, Rect rect, NDate date, boolean selected);

    void onDrawNotCurrentMonth(Canvas canvas, Rect rect, NDate date);

    void onDrawDisableDate(Canvas canvas, Rect rect, NDate date);
}
