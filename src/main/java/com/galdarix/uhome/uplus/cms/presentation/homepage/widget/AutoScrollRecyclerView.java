package com.galdarix.uhome.uplus.cms.presentation.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The home page banner: a horizontal list that moves on to the next picture at a set interval
 * while it is scrolling.
 */
public class AutoScrollRecyclerView extends RecyclerView {

    private long intervalMs;
    private boolean scrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager && getAdapter() != null) {
                int next = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() + 1;
                if (next < getAdapter().getItemCount()) {
                    smoothScrollToPosition(next);
                }
            }
            postDelayed(this, intervalMs);
        }
    };

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts scrolling with a new interval; an interval of 0 or less keeps the banner still.
     */
    public void startScroll(long intervalMs) {
        this.intervalMs = intervalMs;
        startScroll();
    }

    /**
     * Starts scrolling again with the last interval given, if any.
     */
    public void startScroll() {
        stopScroll();
        if (intervalMs <= 0) {
            return;
        }
        scrolling = true;
        postDelayed(scrollTask, intervalMs);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollTask);
    }
}
