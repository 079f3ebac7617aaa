/*
 * Draws a ruler scrolled around currentTime, a second of the day kept within 0..86400, with two
 * hours across the width and the current time under the centre line. xOf maps every second to an x
 * offset from the centre, so the recorded bands, event marks, ten-minute ticks and hour labels all
 * shift together when currentTime changes. Touch input turns horizontal drag distance into
 * seconds, moves currentTime, and reports the result to up to three independently set listeners
 * plus a touch-down listener.
 */
package com.galdarix.uhome.hcamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The 24-hour time ruler under the playback video: the time at its centre line is the current
 * time (seconds of the day); recorded parts are drawn as bands and event parts as marks. Dragging
 * moves the time; lifting the finger reports the time the ruler stopped at.
 */
public class TimeRuleView extends View {

    /** A span of the day, in seconds of the day (start/end, or startSecond/endSecond) and as UTC seconds. */
    public static class TimePart {
        public int start;
        public int end;
        public int startSecond;
        public int endSecond;
        public long startUtc;
        public long endUtc;

        /**
         * If end > start, the part uses start/end; otherwise it uses startSecond/endSecond.
         * Example: start 0, end 0, startSecond 3600, endSecond 7200 draws a band from 01:00 to
         * 02:00.
         */
        int from() {
            return end > start ? start : startSecond;
        }

        int to() {
            return end > start ? end : endSecond;
        }
    }

    /** Drag start, moves and end, with whether the time changed. */
    public interface OnTimeChangedListener {
        void onTimeStart(boolean change);

        void onTimeChanged(int currentTime, boolean change);

        void onTimeEnd(int currentTime, boolean change);
    }

    /** The time the ruler stopped at after a drag; onClick for a tap. */
    public interface OnTimeChangeListener {
        void onTimeChanged(int time);

        void onClick(int time);
    }

    /** The time the ruler stopped at after a drag. */
    public interface OnRulerTimeSelectListener {
        /**
         * onTimeSelected forwards to onTimeChanged, so an implementer may override either one.
         */
        default void onTimeSelected(int time) {
            onTimeChanged(time);
        }

        default void onTimeChanged(int time) {
        }
    }

    /** The start and end of a drag. */
    public interface OnRulerDragListener {
        /**
         * The drag methods forward to the move methods, so either pair may be overridden.
         */
        default void onDragStart() {
            onMoveStart();
        }

        default void onDragEnd() {
            onMoveEnd();
        }

        default void onMoveStart() {
        }

        default void onMoveEnd() {
        }
    }

    /** A finger went down on the ruler (touchDown or down) and came up again (up). */
    public interface OnTouchDownListener {
        default void touchDown() {
            down();
        }

        default void down() {
        }

        default void up(boolean hasDown) {
        }
    }

    private static final int MAX_TIME = 24 * 60 * 60;
    /** Seconds the ruler shows across its width. */
    private static final int VISIBLE_SECONDS = 2 * 60 * 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColor = Color.TRANSPARENT;
    private int gradationColor = Color.GRAY;
    private int gradationTextColor = Color.GRAY;
    private int partColor = Color.parseColor("#4D2196F3");
    private int eventColor = Color.parseColor("#FF9800");
    private int currentTime;
    private List<TimePart> timePartList;
    private List<TimePart> eventPartList;

    private OnTimeChangedListener timeChangedListener;
    private OnTimeChangeListener timeChangeListener;
    private OnRulerTimeSelectListener rulerTimeSelectListener;
    private OnTouchDownListener touchDownListener;

    /**
     * X of the last touch point that produced a whole-second move; sub-second movement is carried
     * over from it.
     */
    private float lastX;
    /**
     * Set once a move in the current gesture has changed the time; on release it separates a drag
     * from a tap.
     */
    private boolean moved;

    public TimeRuleView(Context context) {
        super(context);
    }

    public TimeRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroudColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setGradationColor(int color) {
        this.gradationColor = color;
        invalidate();
    }

    public void setGradationTextColor(int color) {
        this.gradationTextColor = color;
        invalidate();
    }

    public int getCurrentTime() {
        return currentTime;
    }

    /** Moves the ruler to time (seconds of the day, kept within the day). */
    public void setCurrentTime(int time) {
        // Example: -30 becomes 0 and 90000 becomes 86400. No listener is called from here, only
        // from touch handling.
        this.currentTime = Math.max(0, Math.min(MAX_TIME, time));
        invalidate();
    }

    public void setTimePartList(List<TimePart> list) {
        this.timePartList = list;
        invalidate();
    }

    public void setTimePartEventList(List<TimePart> list) {
        this.eventPartList = list;
        invalidate();
    }

    public void setEventPartList(List<TimePart> list) {
        setTimePartEventList(list);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.timeChangedListener = listener;
    }

    public void setOnTimeChangedListener(OnTimeChangeListener listener) {
        this.timeChangeListener = listener;
    }

    public void setOnTimeChangedListener(OnRulerTimeSelectListener listener) {
        this.rulerTimeSelectListener = listener;
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        this.touchDownListener = listener;
    }

    private float secondsPerPixel() {
        // With a 1080-px view this is 7200 / 1080 ≈ 6.67 seconds per pixel. A zero width gives 0;
        // onDraw returns early in that case, and drag deltas come out as zero.
        return getWidth() == 0 ? 0 : (float) VISIBLE_SECONDS / getWidth();
    }

    private float xOf(int second) {
        // Example: with width 1080 and currentTime 36000, second 36600 lies 600 / 6.67 = 90 px
        // right of the centre, at x 630.
        return getWidth() / 2f + (second - currentTime) / secondsPerPixel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0) {
            return;
        }
        // Drawing order gives the layering: full-height recorded bands, then event marks on the
        // bottom third, then ticks and labels, then the red centre line on top.
        canvas.drawColor(backgroundColor);
        drawParts(canvas, timePartList, partColor, 0, h);
        drawParts(canvas, eventPartList, eventColor, h * 2 / 3f, h);
        paint.setColor(gradationColor);
        paint.setTextSize(h / 5f);
        // The first tick is the ten-minute mark at or before the left edge. Example: currentTime
        // 5000 gives 1400 / 600 * 600 = 1200, and the loop runs up to 8600, drawing ticks at 1200,
        // 1800 … 8400.
        int first = Math.max(0, currentTime - VISIBLE_SECONDS / 2) / 600 * 600;
        for (int s = first; s <= Math.min(MAX_TIME, currentTime + VISIBLE_SECONDS / 2); s += 600) {
            float x = xOf(s);
            // Whole hours get a tick a third of the height tall and an "HH:00" label starting at
            // the tick; other ten-minute marks get a tick a sixth of the height tall.
            boolean hour = s % 3600 == 0;
            canvas.drawLine(x, 0, x, hour ? h / 3f : h / 6f, paint);
            if (hour) {
                paint.setColor(gradationTextColor);
                canvas.drawText(String.format("%02d:00", s / 3600), x, h / 2f, paint);
                paint.setColor(gradationColor);
            }
        }
        paint.setColor(Color.RED);
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
    }

    private void drawParts(Canvas canvas, List<TimePart> parts, int color, float top, float bottom) {
        // A null list draws nothing. Parts outside the window get off-screen x values, and the
        // canvas clips them.
        if (parts == null) {
            return;
        }
        paint.setColor(color);
        for (TimePart part : parts) {
            canvas.drawRect(xOf(part.from()), top, xOf(part.to()), bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                moved = false;
                if (touchDownListener != null) {
                    touchDownListener.touchDown();
                }
                if (timeChangedListener != null) {
                    timeChangedListener.onTimeStart(false);
                }
                // Returning true claims the gesture, so the view goes on receiving MOVE and UP.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves forward in time, and the product is truncated toward zero.
                // lastX advances only when at least a whole second results, so slow drags
                // accumulate: at 6.67 s/px a 0.1-px step gives 0 and is carried into the next
                // event.
                int delta = (int) ((lastX - event.getX()) * secondsPerPixel());
                if (delta != 0) {
                    lastX = event.getX();
                    moved = true;
                    // The listener receives the clamped value, so at either end of the day further
                    // moves report the same time.
                    setCurrentTime(currentTime + delta);
                    if (timeChangedListener != null) {
                        timeChangedListener.onTimeChanged(currentTime, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is finished like a lift, so the time it reached is still
            // reported.
            case MotionEvent.ACTION_CANCEL:
                if (touchDownListener != null) {
                    touchDownListener.up(true);
                }
                if (timeChangedListener != null) {
                    timeChangedListener.onTimeEnd(currentTime, moved);
                }
                if (timeChangeListener != null) {
                    // With no move, the release counts as a tap, and onClick receives the
                    // unchanged time.
                    if (moved) {
                        timeChangeListener.onTimeChanged(currentTime);
                    } else {
                        timeChangeListener.onClick(currentTime);
                    }
                }
                // Only drags reach this listener; taps do not.
                if (moved && rulerTimeSelectListener != null) {
                    rulerTimeSelectListener.onTimeSelected(currentTime);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
