/*
 * Draws the bar through SeekBar, then paints the percentage on top with one shared Paint. Each
 * setter changes that Paint or an offset and calls invalidate, so the next onDraw uses the new
 * value.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that writes its progress (as a percentage of max) over the thumb. The padding set
 * with setMyPadding leaves room above the track for the number; setImagePadding shifts the number
 * and setTextPadding nudges the text inside it.
 */
public class NumberSeekBar extends SeekBar {

    /**
     * Defaults to white, left-aligned text, so the drawn x is the text's left edge.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw to measure the text without allocating.
     */
    private final Rect textBounds = new Rect();
    private int imagePaddingLeft;
    private int imagePaddingTop;
    private int textPaddingLeft;
    private int textPaddingTop;

    public NumberSeekBar(Context context) {
        super(context);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setImagePadding(int left, int top) {
        imagePaddingLeft = left;
        imagePaddingTop = top;
        invalidate();
    }

    public void setTextPadding(int left, int top) {
        textPaddingLeft = left;
        textPaddingTop = top;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // Integer division: progress 37 of max 80 gives 3700 / 80 = 46. A max of 0 shows 0%.
        int percent = max > 0 ? getProgress() * 100 / max : 0;
        String text = percent + "%";
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // Thumb position along the track: a width of 300 with 20 padding on each side leaves 260,
        // so progress 50 of 100 puts the thumb at 20 + 130 = 150.
        float thumbX = getPaddingLeft() + (max > 0 ? track * getProgress() / (float) max : 0);
        float x = thumbX - textBounds.width() / 2f + imagePaddingLeft + textPaddingLeft;
        // y is the baseline. Top padding 40 and text height 20 give 20 + 10 = 30, which centres
        // the text in the padded band above the track before the offsets are added.
        float y = getPaddingTop() / 2f + textBounds.height() / 2f + imagePaddingTop + textPaddingTop;
        canvas.drawText(text, x, y, paint);
    }
}
