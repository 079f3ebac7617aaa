/*
 * Draws itself in onDraw from two ints. setMax and setProgress clamp and store them and call
 * invalidate. The next draw lays a full light-grey ring inside the padding, then a blue
 * round-capped arc starting at -90 degrees that sweeps progress/max of a turn. The stroke width is
 * fixed at 4 dp, converted by display density in the constructor.
 */
package com.galdarix.uhome.uplus.binding.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring round a bind countdown: a grey track, and an arc from twelve o'clock, clockwise, for
 * the part of max that progress has reached.
 */
public class CircularProgressWidget extends View {

    private static final float STROKE_DP = 4f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircularProgressWidget(Context context) {
        this(context, null);
    }

    public CircularProgressWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted once from dp, so a density-3 screen gets a 12 px stroke. Both paints use the
        // same width, so the arc lies exactly over the track.
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x22, 0x83, 0xe2));
    }

    /**
     * A max below 1 is taken as 1; progress is kept within the new max.
     */
    public synchronized void setMax(int max) {
        // Keeping max at 1 or more means the sweep division in onDraw never divides by zero.
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    /**
     * Kept within 0 and max.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke, so the stroke's outer edge stays inside the padded
        // bounds instead of being clipped. The oval follows the view's width and height, so a
        // non-square view draws an ellipse.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The sweep is a float fraction of 360: progress 25 of max 100 gives 90 degrees, from
        // twelve o'clock to three. The track is drawn first so the arc lies on top.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
