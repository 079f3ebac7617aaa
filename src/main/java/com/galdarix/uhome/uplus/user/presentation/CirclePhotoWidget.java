/*
 * ImageView that clips its drawing to a circle centred in the view, with a radius of half the
 * shorter side; e.g. a 200×100 view shows a circle of radius 50 centred at (100, 50).
 */
package com.galdarix.uhome.uplus.user.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's photo on the user pages, shown cut to the largest circle that fits the view.
 */
public class CirclePhotoWidget extends ImageView {

    private final Path clip = new Path();

    public CirclePhotoWidget(Context context) {
        super(context);
    }

    public CirclePhotoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePhotoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The path is reused across draws and reset first, so a change of size does not leave the
        // old circle in it.
        clip.reset();
        clip.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // save and restore bracket the clip so it does not carry over into later drawing on the
        // same canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
