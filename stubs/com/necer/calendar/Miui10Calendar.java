// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
// The folding month/week calendar: same month view, with its own listener forms.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarYearMonthChangedListener;

import org.joda.time.LocalDate;

public class Miui10Calendar extends BaseCalendar {

    public interface OnCalendarChanged {
        void onCalendarDateChanged(int year, int month, int day);
    }

    public interface OnCalendarYearMonthChanged {
        void onYearMonthChanged(int year, int month, int day);
    }

    private OnCalendarChangedListener calendarChangedListener;
    private OnCalendarChanged calendarChanged;
    private OnCalendarYearMonthChangedListener yearMonthChangedListener;
    private OnCalendarYearMonthChanged yearMonthChanged;

    public Miui10Calendar(Context context) {
        super(context);
    }

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.calendarChangedListener = listener;
    }

    public void setOnCalendarChangedListener(OnCalendarChanged listener) {
        this.calendarChanged = listener;
    }

    public void setOnCalendarYearMonthChangedListener(OnCalendarYearMonthChangedListener listener) {
        this.yearMonthChangedListener = listener;
    }

    public void setOnCalendarYearMonthChangedListener(OnCalendarYearMonthChanged listener) {
        this.yearMonthChanged = listener;
    }

    /** Selects the day of a yyyy-MM-dd text, as a jump rather than a click. */
    public void jumpDate(String date) {
        select(new LocalDate(date), false);
    }

    @Override
    protected void onYearMonth(int year, int month, boolean isClick) {
        super.onYearMonth(year, month, isClick);
        if (yearMonthChangedListener != null) {
            yearMonthChangedListener.onCalendarYearMonthChanged(year, month);
        }
        if (yearMonthChanged != null) {
            yearMonthChanged.onYearMonthChanged(year, month, selectedDate.getDayOfMonth());
        }
    }

    @Override
    protected void onDateSelected(LocalDate date, boolean isClick) {
        if (calendarChangedListener != null) {
            calendarChangedListener.onCalendarDateChanged(new NDate(date), isClick);
        }
        if (calendarChanged != null) {
            calendarChanged.onCalendarDateChanged(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
        }
    }
}
