/*
 * Pager that turns its own pages on a main-thread handler: startAutoScroll posts scrollOnce after
 * interval, and the runnable reposts itself while autoScroll is set. Touch dispatch stops the
 * cycle on a down and restarts it on up or cancel, but only when that down stopped it, so a pager
 * that was never started stays still. Automatic turns to a following page run through
 * DurationScroller, which is swapped into ViewPager's private scroller by reflection. Its factor
 * is raised only around that one setCurrentItem call. If the swap fails, turns keep the normal
 * speed.
 */
package com.galdarix.uhome.uplus.cms.presentation.market.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page every interval once startAutoScroll is called; a touch
 * pauses it until the finger is lifted. After the last page it goes back to the first, with the
 * page animation only when borderAnimation is on. The duration factor stretches the page
 * animation of an automatic turn.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 1500;

    /**
     * Delay between turns in ms. A changed value applies from the next post; an already pending
     * post keeps its old delay.
     */
    private long interval = DEFAULT_INTERVAL;
    private boolean borderAnimation = true;
    private double autoScrollFactor = 1.0;
    private boolean autoScroll;
    /**
     * Set only when a down stopped a running cycle, so up or cancel restarts just what the touch
     * paused.
     */
    private boolean stoppedByTouch;
    /**
     * Null when the reflective swap failed; scrollOnce then leaves durations alone.
     */
    private DurationScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollOnce = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Rechecking autoScroll means a stop made during this turn also ends the cycle, even
            // though this run had already been dequeued.
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    private void setScroller() {
        try {
            // Reads ViewPager's private scroller field and its static interpolator, so the
            // replacement animates with the same curve. Any reflection failure leaves the pager's
            // own scroller in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing any pending post first keeps repeated starts from stacking several cycles.
        handler.removeCallbacks(scrollOnce);
        handler.postDelayed(scrollOnce, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollOnce);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        this.autoScrollFactor = scrollFactor;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or only one page there is nothing to turn to, but run still reposts, so
        // the cycle keeps going.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // From the last page the pager goes back to page 0 at normal speed. For example, with 4
        // pages, next is 4 at index 3, so it jumps to 0.
        if (next >= count) {
            setCurrentItem(0, borderAnimation);
            return;
        }
        if (scroller != null) {
            // The factor is set only around this call and then reset to 1, so swipes and other
            // page changes keep normal durations. For example, factor 3 makes a 600 ms turn take
            // 1800 ms.
            scroller.factor = autoScrollFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending turn when the view leaves the window.
        handler.removeCallbacks(scrollOnce);
        super.onDetachedFromWindow();
    }

    /** Scroller whose scroll durations are stretched by factor. */
    private static class DurationScroller extends Scroller {
        private double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales every duration by factor, truncating to whole ms. For example, 250 ms with
            // factor 1.5 gives 375.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
