/*
 * Draws 27 index entries, '#' then A to Z, evenly spaced down the view, and maps each touch's
 * vertical position to one of them. The touch handler keeps the last reported index in selected. A
 * slide therefore reports each letter only when it enters it. Lifting or cancelling resets
 * selected, so the next touch reports again, even on the same letter. The listener is optional.
 */
package com.galdarix.uhome.uplus.cms.presentation.citylist.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The vertical "#, A to Z" bar beside the city list: touching or sliding over a letter reports it.
 */
public class LetterBarView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnLetterSelectListener {
        void onLetterSelect(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener onLetterSelectListener;
    private int selected = -1;

    public LetterBarView(Context context) {
        this(context, null);
    }

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.onLetterSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height, and its baseline sits a quarter row above
        // the row's bottom. For example, a height of 540 gives rows of 20, which puts 'A' at
        // baseline 40 - 5 = 35.
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            return true;
        }
        // Touches before the view has a height are consumed without reporting, since the row
        // mapping divides by the height.
        if (getHeight() <= 0) {
            return true;
        }
        // This uses the same row mapping as drawing: y 45 in a 540 high bar gives 45 / 540 * 27 =
        // 2.25, which is index 2, 'B'. The clamp keeps touches above or below the bar on '#' or
        // 'Z'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Sliding reports a letter once, when the finger reaches it.
        if (index != selected) {
            selected = index;
            if (onLetterSelectListener != null) {
                onLetterSelectListener.onLetterSelect(LETTERS[index]);
            }
        }
        return true;
    }
}
