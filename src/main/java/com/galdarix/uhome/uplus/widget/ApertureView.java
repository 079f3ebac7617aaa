package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square scan frame: its side is 2/3 of the view's width, centred, and its top edge (acme)
 * lies a quarter of the view's height down. Scan pages read both to place the background's hole
 * and the camera's scan region.
 */
public class ApertureView extends View {

    private static final int CORNER = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ApertureView(Context context) {
        this(context, null);
    }

    public ApertureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
    }

    public int getApertureSide() {
        return getWidth() * 2 / 3;
    }

    public int getApertureAcme() {
        return getHeight() / 4;
    }

    /** Redraws the frame after the view's size or visibility changed. */
    public void draw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = getApertureSide();
        int left = (getWidth() - side) / 2;
        int top = getApertureAcme();
        int right = left + side;
        int bottom = top + side;
        canvas.drawLine(left, top, left + CORNER, top, paint);
        canvas.drawLine(left, top, left, top + CORNER, paint);
        canvas.drawLine(right, top, right - CORNER, top, paint);
        canvas.drawLine(right, top, right, top + CORNER, paint);
        canvas.drawLine(left, bottom, left + CORNER, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - CORNER, paint);
        canvas.drawLine(right, bottom, right - CORNER, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - CORNER, paint);
    }
}
