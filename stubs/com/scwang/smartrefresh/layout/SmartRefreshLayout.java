// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): a frame around a
// scrolling list that, with load-more on, calls its listener when the user drags up past the end
// of the list, shows the footer meanwhile and hides it again after finishLoadmore; with a header,
// pulling down at the top of the list past the header's height calls the refresh listener, the
// header stays shown until finishRefresh. Auto load-more is not provided.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private RefreshFooter footer;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    /** Pull distance that starts a refresh, in px. */
    private final int refreshHeight;
    private boolean pullingDown;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    /**
     * Once set, this flag is never cleared. The stub has no counterpart of the library's
     * setLoadmoreFinished(false), so after no-more-data every later pull only flashes the footer.
     */
    private boolean loadmoreFinished;
    private RefreshState state = RefreshState.None;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        View view = header.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        View view = footer.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
        return this;
    }

    /**
     * Ignores the flag. The library then starts load-more by itself once the list is scrolled to
     * its end; this stub loads only on an upward drag.
     */
    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        return this;
    }

    /**
     * Ignores the flag. Load-more here starts whenever the content cannot scroll further down, so
     * a list shorter than the screen still loads, whatever the value.
     */
    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop
                && enableLoadmore && state == RefreshState.None && !contentCanScrollDown()) {
            // Load-more starts during the drag, as soon as it passes the touch slop, and the
            // footer does not follow the finger. The library instead waits for a release past the
            // footer's height.
            startLoadmore();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && enableRefresh && header != null && state == RefreshState.None && !contentCanScrollUp()) {
            pullingDown = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingDown) {
            return super.onTouchEvent(ev);
        }
        int offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setState(RefreshState.PullDownToRefresh);
                showHeader(offset);
                header.onPullingDown(offset / (float) refreshHeight, offset, refreshHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullingDown = false;
                if (offset >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    hideHeader();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean contentCanScrollUp() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content.canScrollVertically(-1);
    }

    private void showHeader(int height) {
        View view = header.getView();
        view.getLayoutParams().height = height;
        view.setVisibility(VISIBLE);
        view.requestLayout();
    }

    private void startRefresh() {
        showHeader(refreshHeight);
        setState(RefreshState.Refreshing);
        header.onStartAnimator(this, refreshHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (state != RefreshState.Refreshing) {
                return;
            }
            setState(RefreshState.RefreshFinish);
            int stay = header == null ? 0 : header.onFinish(this, true);
            postDelayed(this::hideHeader, stay);
        }, delayed);
        return this;
    }

    private void hideHeader() {
        setState(RefreshState.None);
        if (header != null) {
            header.getView().setVisibility(GONE);
        }
    }

    private boolean contentCanScrollDown() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content != (footer == null ? null : footer.getView())
                && content.canScrollVertically(1);
    }

    private void startLoadmore() {
        if (footer != null) {
            footer.getView().setVisibility(VISIBLE);
            // Reports a fixed full pull with zero offset, where the library passes the actual drag
            // distance as it grows.
            footer.onPullingUp(1f, 0, footer.getView().getHeight(), 0);
            footer.onLoadmoreReleased(this, footer.getView().getHeight(), 0);
        }
        if (loadmoreFinished) {
            setState(RefreshState.PullToUpLoad);
            postDelayed(this::hideFooter, 1000);
            return;
        }
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, footer.getView().getHeight(), 0);
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0, true);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        return finishLoadmore(delayed, true);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed, boolean success) {
        postDelayed(() -> {
            if (state != RefreshState.Loading) {
                return;
            }
            setState(RefreshState.LoadFinish);
            int stay = footer == null ? 0 : footer.onFinish(this, success);
            postDelayed(this::hideFooter, stay);
        }, delayed);
        return this;
    }

    /** Finishes loading after the delay; noMoreData also marks the list as fully loaded, as finishLoadmoreWithNoMoreData does. */
    public RefreshLayout finishLoadmore(int delayed, boolean success, boolean noMoreData) {
        if (noMoreData) {
            loadmoreFinished = true;
            if (footer != null) {
                footer.setLoadmoreFinished(true);
            }
        }
        return finishLoadmore(delayed, success);
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        loadmoreFinished = true;
        if (footer != null) {
            footer.setLoadmoreFinished(true);
        }
        return finishLoadmore();
    }

    private void hideFooter() {
        setState(RefreshState.None);
        if (footer != null) {
            footer.getView().setVisibility(GONE);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (footer != null && old != newState) {
            footer.onStateChanged(this, old, newState);
        }
        if (header != null && old != newState) {
            header.onStateChanged(this, old, newState);
        }
    }
}
