/*
 * Keeps each circle only as its start time in circleStarts. While the wave runs, a self-reposting
 * runnable adds a timestamp every duration/6 ms. Each onDraw turns every timestamp's age into a
 * fraction of duration, drops those that reached 1, and draws the rest with radius and alpha from
 * the interpolated fraction. onDraw keeps redrawing every 16 ms while any circle is left, so after
 * stop the animation ends by itself without an animator.
 */
package com.galdarix.uhome.uplus.binding.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The searching ripple of the Bluetooth pages: circles grow from the initial radius to the edge of
 * the view over one duration each, fading as they grow; a new circle starts every sixth of the
 * duration while the wave runs. The interpolator shapes how a circle grows.
 */
public class WaveView extends View {

    private static final int CIRCLES_PER_DURATION = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> circleStarts = new ArrayList<>();
    /**
     * In ms; it also sets the spawn interval. 2000 gives a circle every 333 ms (integer division),
     * so about six circles are alive at once.
     */
    private long duration = 2000;
    private float initialRadius;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    /**
     * Time of the last added circle. newCircle refuses another within one interval of it, so a
     * start right after a stop cannot add two circles almost together.
     */
    private long lastCreateTime;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                // Reposts only while running. stop both clears the flag and removes the pending
                // post, so a post already queued cannot restart the chain.
                postDelayed(this, duration / CIRCLES_PER_DURATION);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void start() {
        // Guarded so a second start does not begin a second chain of posts.
        if (!running) {
            running = true;
            createCircle.run();
        }
    }

    /**
     * Stops new circles at once; the ones on screen finish growing.
     */
    public void stop() {
        running = false;
        removeCallbacks(createCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        if (now - lastCreateTime >= duration / CIRCLES_PER_DURATION) {
            circleStarts.add(now);
            lastCreateTime = now;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = paint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> it = circleStarts.iterator();
        while (it.hasNext()) {
            // Age over duration: a circle started 500 ms ago with a duration of 2000 is at 0.25.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float grown = interpolator.getInterpolation(fraction);
            // Alpha is scaled from the paint's own alpha: base 255 at growth 0.25 gives 191.
            paint.setAlpha((int) (baseAlpha * (1f - grown)));
            // Example: initial radius 20 and a 200 px smallest side (max radius 100) at growth
            // 0.25 give radius 40.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    initialRadius + (maxRadius - initialRadius) * grown, paint);
        }
        // Restored so each frame scales from the same base alpha rather than the last circle's.
        paint.setAlpha(baseAlpha);
        if (!circleStarts.isEmpty()) {
            // About one frame at 60 Hz. Once the last circle expires, no more redraws are posted
            // until newCircle invalidates again.
            postInvalidateDelayed(16);
        }
    }
}
