package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/*
 * Stand-in for XRefreshView's RecyclerView adapter base (com.huxq17.xrefreshview), which no
 * registry serves. Subclasses give the items (getAdapterItemCount, onCreateViewHolder /
 * onBindViewHolder with isItem = true); a load-more view set with setCustomLoadMoreView is shown
 * as one more row after the items; a header set with setHeaderView is row 0, before the items.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_FOOTER = -404;

    private static final int VIEW_TYPE_HEADER = -405;

    private View customLoadMoreView;
    private View headerView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setCustomLoadMoreView(View footerView) {
        this.customLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    /** Inflates the layout as the header row (adapter position 0) and returns it. */
    public View setHeaderView(int id, RecyclerView recyclerView) {
        headerView = android.view.LayoutInflater.from(recyclerView.getContext()).inflate(id, recyclerView, false);
        notifyDataSetChanged();
        return headerView;
    }

    private int getStart() {
        return headerView != null ? 1 : 0;
    }

    /** Whether the load-more view is shown as the last row. */
    public boolean isFooterShowing() {
        return customLoadMoreView != null;
    }

    /** Takes the load-more row off the list (setCustomLoadMoreView puts it back). */
    public void removeFooterView() {
        customLoadMoreView = null;
        notifyDataSetChanged();
    }

    /** Puts data into the subclass's list at position and shows the new row. */
    public <T> void insert(java.util.List<T> list, T data, int position) {
        list.add(position, data);
        notifyItemInserted(position + getStart());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return getViewHolder(customLoadMoreView);
        }
        if (viewType == VIEW_TYPE_HEADER) {
            return getViewHolder(headerView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        position -= getStart();
        if (position >= 0 && position < getAdapterItemCount()) {
            onBindViewHolder((VH) holder, position, true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getStart()) {
            return VIEW_TYPE_HEADER;
        }
        position -= getStart();
        if (customLoadMoreView != null && position == getAdapterItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return getAdapterItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getStart() + getAdapterItemCount() + (customLoadMoreView != null ? 1 : 0);
    }
}
