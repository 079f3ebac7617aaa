package com.galdarix.uhome.uplus.business.community.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The older community lists: a RecyclerView that asks its listener for the next page once the last
 * row is on screen. While loading is enabled, one request at a time is made; the page calls
 * loadFinished when it arrives and turns loading off when there is nothing more.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadingMoreListener {
        void onLoading();
    }

    private OnLoadingMoreListener loadingListener;
    private boolean enableLoad = true;
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtLastRow()) {
                    startLoading();
                }
            }
        });
    }

    public void setOnLoadingListener(OnLoadingMoreListener listener) {
        this.loadingListener = listener;
    }

    public void setEnableLoad(boolean enableLoad) {
        this.enableLoad = enableLoad;
    }

    /** The requested page arrived (or failed): the next scroll to the end may ask again. */
    public void loadFinished() {
        loading = false;
    }

    /** @return the view holder of the row at position, when it is laid out (null otherwise) */
    public ViewHolder notifyItem(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    private boolean isAtLastRow() {
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private void startLoading() {
        if (enableLoad && !loading && loadingListener != null) {
            loading = true;
            loadingListener.onLoading();
        }
    }
}
