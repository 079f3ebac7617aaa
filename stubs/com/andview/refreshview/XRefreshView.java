package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import android.support.v7.widget.RecyclerView;

/*
 * Stand-in for XRefreshView (com.huxq17.xrefreshview), a pull-to-refresh container that no
 * registry serves. It lays its content out as a vertical LinearLayout and draws no pull
 * animation; startRefresh() and loadMore() call the listener as a pull would, and the flags the
 * screens set are kept and honoured (no refresh when pull-refresh is off, no load-more once the
 * load is complete or pull-load is off).
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    /** A listener with empty callbacks, to override the ones needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener listener;
    private RecyclerView.OnScrollListener scrollListener;
    private View headerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean autoLoadMore = true;
    private boolean loadComplete;
    private boolean refreshing;
    private boolean loadingMore;
    private int pinnedTime;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setCustomHeaderView(View headerView) {
        if (this.headerView != null) {
            removeView(this.headerView);
        }
        this.headerView = headerView;
        addView(headerView, 0);
        headerView.setVisibility(GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Refreshes once as soon as the view is attached. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
    }

    public void enableReleaseToLoadMore(boolean enable) {
    }

    public void enableRecyclerViewPullUp(boolean enable) {
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
    }

    public void setDampingRatio(float ratio) {
    }

    public void setHeadMoveLargestDistence(int distance) {
    }

    /** How long the header stays after a refresh ends, in ms. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            startRefresh();
        }
    }

    /** Starts a refresh as a pull down would: the listener's onRefresh, unless one is running. */
    public void startRefresh() {
        if (!pullRefreshEnable || refreshing) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    /**
     * Loads more as reaching the end of the list would; nothing when pull-load is off, the load is
     * complete or a load is running. Returns whether the listener was called.
     */
    public boolean loadMore() {
        if (!pullLoadEnable || loadComplete || loadingMore) {
            return false;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore(!autoLoadMore);
        }
        return true;
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
    }

    /** Marks that there is nothing more to load (true) or that there may be again (false). */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        loadingMore = false;
    }
}
