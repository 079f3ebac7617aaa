/*
 * Watches a RecyclerView's downward scrolls and asks the listener for the next page once the last
 * item is visible. Three flags decide whether a callback fires and which one. After each request
 * the caller must clear loading with finishLoading, showLoadError or reset.
 */
package com.galdarix.uhome.uplus.community.loader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表分页加载：列表滑到最后一项时通知监听者加载下一页。
 * 加载中、已无更多时不再通知；加载出错后再滑到底部时通知onLoadMore重试。
 */
public class ListLoader {

    public interface ListLoaderListener {
        /** 滑到列表底部，请求下一页 */
        void onRefresh();

        /** 上次加载出错后再次滑到底部，重新加载 */
        void onLoadMore();
    }

    private final ListLoaderListener listener;
    private boolean loading;
    private boolean noMore;
    /**
     * Set by showLoadError; the next time the end is reached, onLoadMore is called instead of
     * onRefresh and this flag is cleared.
     */
    private boolean loadError;

    ListLoader(RecyclerView recyclerView, ListLoaderListener listener) {
        this.listener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls (dy > 0) count, so scrolling back up at the end does not
                // fire again.
                if (dy > 0 && isAtEnd(view)) {
                    onReachEnd();
                }
            }
        });
    }

    private static boolean isAtEnd(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || view.getAdapter() == null) {
            return false;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // With 20 items, the end is reached once position 19 is visible.
        return last >= view.getAdapter().getItemCount() - 1;
    }

    void onReachEnd() {
        if (loading || noMore) {
            return;
        }
        // Set before the callback so that scroll events during the request are ignored.
        loading = true;
        if (loadError) {
            loadError = false;
            listener.onLoadMore();
        } else {
            listener.onRefresh();
        }
    }

    /** 重新从第一页开始 */
    public void reset() {
        loading = false;
        noMore = false;
        loadError = false;
    }

    public void finishLoading() {
        loading = false;
    }

    public void loadComplete() {
        finishLoading();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setEnd(boolean end) {
        setNoMore(end);
    }

    public void showLoadError() {
        loading = false;
        loadError = true;
    }

    public void showError() {
        showLoadError();
    }
}
