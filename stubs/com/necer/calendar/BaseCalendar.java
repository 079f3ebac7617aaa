// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
// A month view: it keeps the selected day and the shown month, paints the month's days through
// the CalendarPainter, moves by month and reports changes to its listeners.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;
import com.necer.listener.OnYearMonthChangeListener;
import com.necer.listener.OnYearMonthChangedListener;
import com.necer.painter.CalendarPainter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class BaseCalendar extends View {

    protected LocalDate selectedDate = new LocalDate();
    protected LocalDate shownMonth = selectedDate.withDayOfMonth(1);
    private CalendarPainter painter;
    private OnYearMonthChangedListener yearMonthChangedListener;
    private OnYearMonthChangeListener yearMonthChangeListener;
    private OnMonthSelectListener monthSelectListener;

    public BaseCalendar(Context context) {
        super(context);
    }

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendarPainter(CalendarPainter painter) {
        this.painter = painter;
        invalidate();
    }

    /** yyyy-MM-dd */
    public void setInitializeDate(String date) {
        selectedDate = new LocalDate(date);
        shownMonth = selectedDate.withDayOfMonth(1);
        invalidate();
    }

    /** Once shown, the starting day is reported to the listeners, not as a click. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> select(selectedDate, false));
    }

    public void setOnYearMonthChangeListener(OnYearMonthChangedListener listener) {
        this.yearMonthChangedListener = listener;
    }

    public void setOnYearMonthChangeListener(OnYearMonthChangeListener listener) {
        this.yearMonthChangeListener = listener;
    }

    public void setOnMonthSelectListener(OnMonthSelectListener listener) {
        this.monthSelectListener = listener;
    }

    public List<NDate> getAllSelectDateList() {
        List<NDate> list = new ArrayList<>();
        list.add(new NDate(selectedDate));
        return list;
    }

    public void notifyAllView() {
        invalidate();
    }

    /** Shows the month before the one of from. */
    public void onClickLastMonth(LocalDate from) {
        shownMonth = from.withDayOfMonth(1);
        moveMonth(-1, true);
    }

    /** Shows the month after the one of from. */
    public void onClickNextMonth(LocalDate from) {
        shownMonth = from.withDayOfMonth(1);
        moveMonth(1, true);
    }

    public void toLastPager() {
        moveMonth(-1, false);
    }

    public void toNextPager() {
        moveMonth(1, false);
    }

    public void toLast() {
        moveMonth(-1, false);
    }

    public void toNext() {
        moveMonth(1, false);
    }

    /** Shows the month delta months away and selects its day of the selected day's number. */
    protected void moveMonth(int delta, boolean isClick) {
        shownMonth = shownMonth.plusMonths(delta);
        int day = Math.min(selectedDate.getDayOfMonth(), shownMonth.dayOfMonth().getMaximumValue());
        select(shownMonth.withDayOfMonth(day), isClick);
    }

    protected void select(LocalDate date, boolean isClick) {
        selectedDate = date;
        shownMonth = date.withDayOfMonth(1);
        invalidate();
        onYearMonth(date.getYear(), date.getMonthOfYear(), isClick);
        if (monthSelectListener != null) {
            monthSelectListener.onMonthSelect(new NDate(date), isClick);
        }
        onDateSelected(date, isClick);
    }

    protected void onYearMonth(int year, int month, boolean isClick) {
        if (yearMonthChangedListener != null) {
            yearMonthChangedListener.onYearMonthChanged(this, year, month, isClick);
        }
        if (yearMonthChangeListener != null) {
            yearMonthChangeListener.onYearMonthChange(year, month);
        }
    }

    protected void onDateSelected(LocalDate date, boolean isClick) {
    }

    private Rect cellRect(int index) {
        int cellW = getWidth() / 7;
        int rows = 6;
        int cellH = getHeight() / rows;
        int col = index % 7;
        int row = index / 7;
        return new Rect(col * cellW, row * cellH, (col + 1) * cellW, (row + 1) * cellH);
    }

    private int firstCellOffset() {
        return shownMonth.getDayOfWeek() % 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (painter == null || getWidth() == 0) {
            return;
        }
        int offset = firstCellOffset();
        int days = shownMonth.dayOfMonth().getMaximumValue();
        LocalDate today = new LocalDate();
        for (int i = 0; i < days; i++) {
            LocalDate d = shownMonth.plusDays(i);
            Rect rect = cellRect(offset + i);
            boolean selected = d.equals(selectedDate);
            // Days after today are drawn as disabled in this stub. NCalendar draws a day as
            // disabled only when it falls outside the date interval set on the calendar.
            if (d.equals(today)) {
                painter.onDrawToday(canvas, rect, new NDate(d), selected);
            } else if (d.isAfter(today)) {
                painter.onDrawDisableDate(canvas, rect, new NDate(d));
            } else {
                painter.onDrawCurrentMonthOrWeek(canvas, rect, new NDate(d), selected);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            int index = row * 7 + col - firstCellOffset();
            if (index >= 0 && index < shownMonth.dayOfMonth().getMaximumValue()) {
                LocalDate d = shownMonth.plusDays(index);
                // A tap on a day after today selects nothing in this stub. NCalendar refuses only
                // taps on dates outside its set interval.
                if (!d.isAfter(new LocalDate())) {
                    select(d, true);
                }
            }
            return true;
        }
        return true;
    }
}
