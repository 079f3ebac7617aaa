package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the camera preview around the scan frame: the square hole has the aperture's side, is
 * centred and starts at the aperture's acme (see {@link ApertureView}).
 */
public class BackgroundView extends View {

    private static final int DIM_COLOR = 0x99000000;

    private final Paint paint = new Paint();
    private int apertureSide;
    private int apertureAcme;

    public BackgroundView(Context context) {
        this(context, null);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(DIM_COLOR);
    }

    public void setApertureSide(int apertureSide) {
        this.apertureSide = apertureSide;
    }

    public void setApertureAcme(int apertureAcme) {
        this.apertureAcme = apertureAcme;
    }

    /** Redraws after the aperture's side or acme was set. */
    public void draw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int left = (width - apertureSide) / 2;
        int bottom = apertureAcme + apertureSide;
        canvas.drawRect(0, 0, width, apertureAcme, paint);
        canvas.drawRect(0, apertureAcme, left, bottom, paint);
        canvas.drawRect(left + apertureSide, apertureAcme, width, bottom, paint);
        canvas.drawRect(0, bottom, width, getHeight(), paint);
    }
}
