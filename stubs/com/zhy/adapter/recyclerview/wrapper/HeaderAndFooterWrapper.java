// Stand-in for baseAdapter's HeaderAndFooterWrapper (com.zhy:base-rvadapter, not served): a
// RecyclerView adapter that shows the added header views above the wrapped adapter's rows.
// Only what the home page calls: the constructor and addHeaderView.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_TYPE_BASE = 100000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.inner = adapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int header = viewType - HEADER_TYPE_BASE;
        if (header >= 0 && header < headers.size()) {
            return new RecyclerView.ViewHolder(headers.get(header)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    /**
     * No footers and no span handling here: in a grid or staggered layout a header takes one cell,
     * whereas the library's wrapper makes header rows span the full width.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        inner.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        inner.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }
}
