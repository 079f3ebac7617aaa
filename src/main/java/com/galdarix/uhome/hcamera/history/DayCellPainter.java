/*
 * Draws each day cell of the calendar for the history view. The CalendarPainter callbacks pick a
 * text alpha from the cell's state: 255 for current-month and today cells, 90 outside the month
 * and 50 for disabled dates. Selected cells get a filled rounded square behind them. Each cell
 * gets a zero-padded day number and, when displayMode is 100, a month label below it. Both Paint
 * objects are shared by all cells, so each draw step sets color, alpha and size again before
 * drawing.
 */
package com.galdarix.uhome.hcamera.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galdarix.uhome.hcamera.R;
import com.necer.entity.NDate;
import com.necer.painter.CalendarPainter;
import com.necer.utils.Util;

import org.joda.time.LocalDate;

public final class DayCellPainter implements CalendarPainter
{
    private final String tag = getClass().getSimpleName();
    protected Paint textPaint;
    protected Paint circlePaint;
    private Context context;
    private int alpha = 255;

    /**
     * Only the value 100 is tested: it adds the month label and places day numbers at the cell's
     * centerY, while any other value centers them through getTextBaseline.
     */
    public int displayMode = 100;

    public DayCellPainter(Context paramContext) {
        this.context = paramContext;
        this.textPaint = createPaint();
        this.circlePaint = createPaint();
    }

    /**
     * Turns the cell's vertical center into a text baseline from the current font metrics, where
     * top is negative; for centerY 50, top -20 and bottom 4 the result is 50 + 10 - 2 = 58. It
     * reads textPaint's size, so callers set the size first.
     */
    private int getTextBaseline(Rect rect) {
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float f1 = fontMetrics.top;
        float f2 = fontMetrics.bottom;
        return (int)(rect.centerY() - f1 / 2.0F - f2 / 2.0F);
    }

    /**
     * Center alignment lets callers pass the cell's centerX directly as the text x coordinate.
     */
    private static Paint createPaint()
    {
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        localPaint.setTextAlign(Paint.Align.CENTER);
        return localPaint;
    }

    private void drawSelectCircle(Canvas canvas, Rect paramRect)
    {
        this.circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.circlePaint.setStrokeWidth(Util.dp2px(this.context, 1));
        this.circlePaint.setAlpha(this.alpha);
        this.circlePaint.setColor(Color.parseColor("#2283e2"));
        this.circlePaint.setAntiAlias(true);
        // A half-size of 16dp gives a 32dp square around the cell center; the 10px corner radius
        // does not scale with density.
        int i = (int)Util.dp2px(this.context, 16);
        RectF localRectF = new RectF(paramRect.centerX() - i, paramRect.centerY() - i, paramRect.centerX() + i, paramRect.centerY() + i);
        canvas.drawRoundRect(localRectF, 10.0F, 10.0F, this.circlePaint);
    }

    private void drawMonthLabel(Canvas paramCanvas, Rect paramRect, int paramInt, NDate paramNDate, boolean paramBoolean)
    {
        // The label is the month number followed by the 月 character, for example 3月.
        String str = paramNDate.localDate.getMonthOfYear() + "月";
        if (paramBoolean) {
            this.textPaint.setColor(this.context.getResources().getColor(R.color.white));
        } else {
            this.textPaint.setColor(this.context.getResources().getColor(R.color.lunarTextColor));
        }

        this.textPaint.setTextSize(Util.sp2px(this.context, 10.0F));
        // Alpha is set after the color because setColor replaces the paint's alpha channel.
        this.textPaint.setAlpha(paramInt);
        // Drawn 12sp below the cell center, so it sits under the day number.
        paramCanvas.drawText(str, paramRect.centerX(), paramRect.centerY() + Util.sp2px(this.context, 12.0F), this.textPaint);
    }

    private void drawDayNumber(Canvas canvas, Rect rect, int alpha, LocalDate date, boolean selected) {
        if (selected) {
            this.textPaint.setColor(this.context.getResources().getColor(R.color.white));
        } else {
            this.textPaint.setColor(this.context.getResources().getColor(R.color.solarTextColor));
        }

        this.textPaint.setAlpha(alpha);
        this.textPaint.setTextSize(Util.sp2px(this.context, 15.0F));
        String day;
        // Days below 10 get a leading zero, so day 5 is drawn as 05.
        if (date.getDayOfMonth() < 10) {
            day = "0" + date.getDayOfMonth();
            canvas.drawText(day, rect.centerX(), this.displayMode == 100 ? rect.centerY() : getTextBaseline(rect), this.textPaint);
        } else {
            day = date.getDayOfMonth() + "";
            canvas.drawText(day, rect.centerX(), this.displayMode == 100 ? rect.centerY() : getTextBaseline(rect), this.textPaint);
        }
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, Rect rect, NDate date, boolean selected)
    {
        if (selected) {
            drawSelectCircle(canvas, rect);
            drawDayNumber(canvas, rect, this.alpha, date.localDate, true);
        } else {
            drawDayNumber(canvas, rect, this.alpha, date.localDate, false);
        }

        if (this.displayMode == 100)
            drawMonthLabel(canvas, rect, this.alpha, date, selected);
    }

    @Override
    public void onDrawNotCurrentMonth(Canvas canvas, Rect rect, NDate date)
    {
        // Days outside the current month are drawn at alpha 90 of 255, and they are never drawn as
        // selected.
        drawDayNumber(canvas, rect, 90, date.localDate, false);
        if (this.displayMode == 100)
            drawMonthLabel(canvas, rect, 90, date, false);
    }

    @Override
    public void onDrawDisableDate(Canvas canvas, Rect rect, NDate date)
    {
        drawDayNumber(canvas, rect, 50, date.localDate, false);
        if (this.displayMode == 100)
            drawMonthLabel(canvas, rect, 50, date, false);
    }

    @Override
    public void onDrawToday(Canvas canvas, Rect rect, NDate date, boolean selected)
    {
        if (selected) {
            drawSelectCircle(canvas, rect);
        }

        LocalDate localDate = date.localDate;
        // Today's number is drawn inline at 14sp instead of going through drawDayNumber, which
        // uses 15sp.
        this.textPaint.setColor(this.context.getResources().getColor(selected ? R.color.white : R.color.solarTextColor));
        this.textPaint.setAlpha(this.alpha);
        this.textPaint.setTextSize(Util.sp2px(this.context, 14.0F));
        String day;
        if (localDate.getDayOfMonth() < 10) {
            day = "0" + localDate.getDayOfMonth();
            canvas.drawText(day, rect.centerX(), this.displayMode == 100 ? rect.centerY() : getTextBaseline(rect), this.textPaint);
        } else {
            day = localDate.getDayOfMonth() + "";
            canvas.drawText(day, rect.centerX(), this.displayMode == 100 ? rect.centerY() : getTextBaseline(rect), this.textPaint);
        }

        if (this.displayMode == 100)
            drawMonthLabel(canvas, rect, this.alpha, date, selected);
    }
}
