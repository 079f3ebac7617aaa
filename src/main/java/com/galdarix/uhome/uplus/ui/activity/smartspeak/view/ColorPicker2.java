package com.galdarix.uhome.uplus.ui.activity.smartspeak.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel of the speaker's LED page: a hue ring around a disc of the current colour. A touch
 * on the ring picks the hue at that angle (full saturation and value) and reports it; setCll
 * shows a colour set from elsewhere (the page's RGB seek bars) without reporting it.
 */
public class ColorPicker2 extends View {

    public interface ColorChangeListener {
        void colorChange(int color);
    }

    private static final int[] HUES = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN,
            Color.YELLOW, Color.RED};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangeListener listener;

    public ColorPicker2(Context context) {
        this(context, null);
    }

    public ColorPicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangerListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the colour in the centre disc. */
    public void setCll(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float stroke = radius / 4f;
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, radius - stroke / 2f, ringPaint);
        canvas.drawCircle(cx, cy, radius - stroke * 1.5f, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Angle clockwise from the x axis, as the sweep gradient lays the hues out.
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            float hue = (360f - (angle < 0 ? angle + 360f : angle)) % 360f;
            int color = Color.HSVToColor(new float[]{hue, 1f, 1f});
            setCll(color);
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.colorChange(color);
            }
        }
        return true;
    }
}
