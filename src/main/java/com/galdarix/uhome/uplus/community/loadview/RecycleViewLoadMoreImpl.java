package com.galdarix.uhome.uplus.community.loadview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Load-more for a RecyclerView: the list's adapter is wrapped with a footer row, and scrolling to
 * within loadingTriggerThreshold items of the end asks the callbacks for the next page, once, until
 * the page is reported done (completedLoadMore), failed (loadMoreFail: the retry row, whose tap
 * calls onRetry) or the last one (setIsLastPage).
 */
public class RecycleViewLoadMoreImpl extends RecycleViewLoadMore {

    private final RecyclerView recyclerView;
    private final Callbacks callbacks;
    private final int loadingTriggerThreshold;
    private final WrapperBaseAdapter wrapperAdapter;
    private boolean loading;
    private boolean lastPage;
    private boolean failed;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            checkEndOffset();
        }
    };

    RecycleViewLoadMoreImpl(RecyclerView recyclerView, Callbacks callbacks, int loadingTriggerThreshold) {
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
        this.loadingTriggerThreshold = loadingTriggerThreshold;
        wrapperAdapter = new WrapperBaseAdapter(recyclerView.getAdapter(), this::retry);
        recyclerView.setAdapter(wrapperAdapter);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // A footer row takes the whole width of the grid.
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new WrapperSpanSizeLookup(grid.getSpanSizeLookup(), grid::getSpanCount, wrapperAdapter));
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void retry() {
        failed = false;
        loading = true;
        wrapperAdapter.setFooter(WrapperBaseAdapter.FOOTER_LOADING);
        callbacks.onRetry();
    }

    private void checkEndOffset() {
        if (loading || lastPage || failed) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int total = manager.getItemCount();
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (total > 0 && total - 1 - lastVisible <= loadingTriggerThreshold) {
            loading = true;
            wrapperAdapter.setFooter(WrapperBaseAdapter.FOOTER_LOADING);
            callbacks.onLoadMore();
        }
    }

    @Override
    public void completedLoadMore() {
        loading = false;
        wrapperAdapter.setFooter(lastPage ? WrapperBaseAdapter.FOOTER_NO_MORE : WrapperBaseAdapter.FOOTER_NONE);
    }

    @Override
    public void loadMoreFail() {
        loading = false;
        failed = true;
        wrapperAdapter.setFooter(WrapperBaseAdapter.FOOTER_RETRY);
    }

    @Override
    public void setIsLastPage(boolean isLast) {
        lastPage = isLast;
        if (!loading && !failed) {
            wrapperAdapter.setFooter(isLast ? WrapperBaseAdapter.FOOTER_NO_MORE : WrapperBaseAdapter.FOOTER_NONE);
        }
    }

    /** Back to the first page: no footer, and loading may start again. */
    @Override
    public void initLoadMore() {
        loading = false;
        lastPage = false;
        failed = false;
        wrapperAdapter.setFooter(WrapperBaseAdapter.FOOTER_NONE);
        checkEndOffset();
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private final Callbacks callbacks;

        public Builder(RecyclerView recyclerView, Callbacks callbacks) {
            this.recyclerView = recyclerView;
            this.callbacks = callbacks;
        }

        /** The list's adapter must be set first: it is wrapped here. Loading starts 5 items before the end. */
        public RecycleViewLoadMore build() {
            return new RecycleViewLoadMoreImpl(recyclerView, callbacks, 5);
        }
    }
}
