package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The toothbrush's week chart: one bar per brushing slot (for each day a morning and an
 * evening slot, Monday first), as tall as the slot's score against a full score of 100; an empty
 * slot (score 0) shows as a thin grey line.
 */
public class BrushHistoryChartView extends View {

    private static final int FULL_SCORE = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] list = new int[0];

    public BrushHistoryChartView(Context context) {
        this(context, null);
    }

    public BrushHistoryChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(0x2C, 0x9C, 0xF0));
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setList(int[] scores) {
        list = scores == null ? new int[0] : scores.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list.length == 0) {
            return;
        }
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float chartHeight = bottom - getPaddingTop();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) list.length;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < list.length; i++) {
            float x = left + slot * i + (slot - barWidth) / 2;
            int score = Math.max(0, Math.min(FULL_SCORE, list[i]));
            if (score == 0) {
                canvas.drawRect(x, bottom - 2, x + barWidth, bottom, emptyPaint);
            } else {
                canvas.drawRect(x, bottom - chartHeight * score / FULL_SCORE, x + barWidth, bottom, barPaint);
            }
        }
    }
}
